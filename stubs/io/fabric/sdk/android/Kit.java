/* Stand-in for Fabric, a crash-report service that is not here. */
package io.fabric.sdk.android;

public abstract class Kit {
}
