/*
 * Copies objects by calling the runtime class's no-argument constructor through reflection, then
 * letting the new instance pull state from the original through copyFrom. Any failure, such as a
 * missing constructor, becomes IllegalStateException.
 */
package app.clone;

import java.lang.reflect.Constructor;

import reflect.DefaultReflectiveObject;

public abstract class CopyableBase<M extends CopyableBase<M>>
    extends DefaultReflectiveObject
    implements Cloneable {

    @SuppressWarnings("unchecked")
    @Override
    public M clone() {
        try {
            Constructor<?> ctor = getClass().getDeclaredConstructor();
            CopyableBase copy = (CopyableBase)ctor.newInstance();

            copy.copyFrom((M)this);
            return (M)copy;
        }
        catch (Exception e) {
            throw new IllegalStateException("clone failed", e);
        }
    }

    protected abstract void copyFrom(M other);

}
