// Stand-in for Facebook Conceal: names what is encrypted; data is read back only under the name
// it was written with.
package com.facebook.crypto;

public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
