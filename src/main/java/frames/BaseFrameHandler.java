/*
 * Holds a Clock for subclasses, passing it to Preconditions.checkNotNull before storing it.
 */
package frames;

import protocol2.MessageSink;
import timeout.Clock;
import util.Preconditions;

public class BaseFrameHandler implements MessageSink {
   protected final Clock clock;

   public BaseFrameHandler(Clock clock) {
      Preconditions.checkNotNull(clock);
      this.clock = clock;
   }

}
