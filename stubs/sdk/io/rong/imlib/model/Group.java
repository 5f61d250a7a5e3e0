package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's group record; the app only uses it as a type.
 */
public class Group {
}
