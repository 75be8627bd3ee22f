// Stand-in for the host (Mixin): what an injected method is handed.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
}
