// Stand-in for the Toutiao (TT) ad SDK class of this name: only the members the project calls; ads are built from the AdSlot.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
