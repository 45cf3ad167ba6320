/*
 * Endpoint source over a fixed array of endpoints, asserted non-empty. fetchEndpoints returns that
 * same array, and the target name is its Arrays.toString form.
 */
package com.lanladex.obfuscated;

import java.util.Arrays;

public class MultiTargetRef extends EndpointSource {

    private Endpoint[] targets;

    public MultiTargetRef(Endpoint target) {
        this(new Endpoint[] {target});
    }

    public MultiTargetRef(Endpoint[] targets) {
        assert targets.length > 0;

        this.targets = targets;
    }

    @Override
    public Endpoint[] fetchEndpoints() {
        assert targets.length > 0;
        return targets;
    }

    @Override
    public String  getTargetName() {
        return Arrays.toString(targets);
    }
}
