// Stand-in for Fabric's Kit: the base type of what Fabric.with (obfuscated c.a) takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
