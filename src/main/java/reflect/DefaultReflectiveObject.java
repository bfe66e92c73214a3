/*
 * Replaces the three hooks of ReflectiveObject with shared helpers. Subclasses compare fields with
 * ObjectComparisons.equalValues, hash them with HashUtils.combine and print them with
 * StringAppender.append instead of the base defaults.
 */
package reflect;

import common.HashUtils;
import common.ObjectComparisons;
import text.StringAppender;

public abstract class DefaultReflectiveObject extends ReflectiveObject {

    @Override
    protected boolean valuesEqual(Object a, Object b) {
        return ObjectComparisons.equalValues(a, b);
    }

    @Override
    protected int hashField(int seed, Object value) {
        return HashUtils.combine(seed, value);
    }

    @Override
    protected void appendValue(StringBuilder sb, Object value) {
        StringAppender.append(sb, value);
    }
}
