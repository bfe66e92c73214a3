package mapping.params;

import registry.ResolvedKey;

import entity.MobileKey;

public class ParameterMapper {

    /**
     * A null source throws NullPointerException.
     */
    public static ResolvedKey map(MobileKey params) {

        // Arguments follow the order of the ResolvedKey constructor, not the component
        // numbers: component6 fills the first slot and component2 the second. If neighbouring
        // parameters share a type, a misordered line still compiles and swaps their values.
        return new ResolvedKey(
                params.component6(),
                params.component2(),
                params.component4(),
                params.component1(),
                params.component20(),
                params.component19(),
                params.component24(),
                params.component26(),
                params.component25(),
                params.component7(),
                params.component5(),
                params.component3(),
                params.component21(),
                params.component18(),
                params.component23(),
                params.component22(),
                params.component15(),
                params.component11(),
                params.component10(),
                params.component14(),
                params.component13(),
                params.component12(),
                params.component8(),
                params.component16(),
                params.component17(),
                params.component9());
    }
}
