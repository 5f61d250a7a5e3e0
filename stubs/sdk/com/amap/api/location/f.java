package com.amap.api.location;

/**
 * Stand-in for the location SDK's GPS listener at the owner's interval (internal type): it does what
 * the fixed 5-second listener {@link e} does, registered under its own interval.
 */
class f extends e {
    f(d owner) {
        super(owner);
    }
}
