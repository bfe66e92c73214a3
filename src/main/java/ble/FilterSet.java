/*
 * Immutable list of AdvertisingData scan filters plus a match-all flag. Builder gathers non-null
 * filters in order; build hands a fresh copy of that list to the constructor, which wraps it
 * read-only. Later addFilter calls therefore never change a set already built.
 */
package ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import util.Preconditions;
import reflect.ReflectiveObject;

public class FilterSet extends ReflectiveObject {
    
    /**
     * False unless setMatchAll(true) was called on the builder.
     */
    private final boolean matchAll;
    private final List<AdvertisingData> filters;
    
    private FilterSet(boolean matchAll, List<AdvertisingData> filters) {
        this.matchAll = matchAll;
        // Wraps the list that build just copied, so no outside reference can change it.
        this.filters = Collections.unmodifiableList(filters);
    }
    
    public List<AdvertisingData> getFilters() {
        return filters;
    }
    
    /**
     * False when no filters were added; build still allows an empty set.
     */
    public boolean hasFilters() {
        return !filters.isEmpty();
    }
    
    public boolean isMatchAll() {
        return matchAll;
    }
    
    public static final class Builder {
        private boolean matchAll = false;
        private final List<AdvertisingData> filters = new ArrayList<>();
        
        public Builder addFilter(AdvertisingData data) {
            Preconditions.checkNotNull(data);
            filters.add(data);
            return this;
        }
        
        public FilterSet build() {
            // The copy lets the builder keep accumulating filters without affecting this result.
            return new FilterSet(matchAll, new ArrayList<>(filters));
        }
        
        public Builder setMatchAll(boolean value) {
            matchAll = value;
            return this;
        }
    }
}
