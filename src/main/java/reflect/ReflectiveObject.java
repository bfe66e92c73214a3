/*
 * Gives subclasses equals, hashCode and toString built from their instance fields, read through
 * reflection from the list FieldCache builds for the runtime class. All three methods loop over
 * that same field list in the same order. The protected hooks valuesEqual, hashField and
 * appendValue decide how one field value is compared, folded into the hash or printed, which lets
 * subclasses such as DefaultReflectiveObject change that behavior. A failure on a field is
 * rethrown as PropertyCauseException naming the field, and other runtime failures become
 * IllegalStateException.
 */
package reflect;

import java.lang.reflect.Field;
import java.util.List;

import app.errors.PropertyCauseException;
import common.HashUtils;
import common.ObjectComparisons;

public abstract class ReflectiveObject {

    /**
     * Reads the field from both objects; equals has already checked that obj has the same class,
     * so the field exists on it.
     */
    private boolean equalsField(Object obj, Field field) {
        try {
            final Object a = field.get(this);
            final Object b = field.get(obj);
            // a field pointing back at either object counts as equal, avoiding endless recursion
            if ((a == this && b == obj) || (a == obj && b == this)) {
                return true;
            } else {
                return valuesEqual(a, b);
            }
        } catch (Throwable ex) {
            // field.get can throw the checked IllegalAccessException; sneakyThrow rethrows it
            // unchanged without declaring it, so equals can catch it as Exception and wrap it with
            // the field name.
            throw sneakyThrow(ex);
        }
    }

    protected List<Field> getFields() {
        return FieldCache.collectFields(getClass());
    }

    protected boolean valuesEqual(Object a, Object b) {
        return ObjectComparisons.equal(a, b);
    }

    protected int hashField(int seed, Object value) {
        return HashUtils.hash(seed, value);
    }

    protected void appendValue(StringBuilder sb, Object value) {
        sb.append(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        }

        // Requiring the exact same runtime class means a subclass instance never equals a parent
        // instance, which keeps equals symmetric.
        if (!getClass().equals(obj.getClass())) {
            return false;
        }

        try {
            for (final Field field: getFields()) {
                boolean fieldEquals;

                try {
                    fieldEquals = equalsField(obj, field);
                } catch (Exception ex) {
                    throw new PropertyCauseException(field.getName(), ex);
                }

                if (!fieldEquals) {
                    return false;
                }
            }
        } catch (PropertyCauseException ex) {
            // PropertyCauseException is caught first and rethrown as is, so it keeps the field
            // name instead of being wrapped by the clause below.
            throw ex;
        } catch (RuntimeException ex) {
            throw new IllegalStateException("internal error in equals()", ex);
        }

        return true;
    }

    @Override
    public int hashCode() {
        try {
            // Starting at 1 gives a class with no instance fields a hash of 1.
            int hash = 1;
            for (final Field field: getFields()) {
                final Object fieldObj;
                try {
                    fieldObj = field.get(this);
                    hash = hashField(hash, fieldObj);
                } catch (Exception ex) {
                    throw new PropertyCauseException(field.getName(), ex);
                }
            }
            return hash;
        } catch (PropertyCauseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new IllegalStateException("internal error in hashCode()", ex);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("[");

        // Example: a subclass Point with fields x=1 and y=2 prints '[class=Point,x=1,y=2]'.
        final String classSimpleName = "class";
        final String classValue = getClass().getSimpleName();
        sb.append(classSimpleName);
        sb.append("=");
        sb.append(classValue);

        try {
            for (Field field: getFields()) {
                final Object value;

                try {
                    value = field.get(this);
                    // The comma is appended only after the read succeeds, so a failing field adds
                    // nothing before the exception.
                    sb.append(",");
                    sb.append(field.getName());
                    sb.append("=");
                    appendValue(sb, value);
                } catch (Exception ex) {
                    throw new PropertyCauseException(field.getName(), ex);
                }
            }

            sb.append("]");
            return sb.toString();
        } catch (PropertyCauseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new IllegalStateException("internal error in toString()", ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
    RuntimeException sneakyThrow(Throwable ex) throws T {
        // Generic erasure removes the check from this cast, so any Throwable, checked or not, is
        // thrown unchanged while the signature declares only a RuntimeException return.
        throw (T)ex;
    }
}
