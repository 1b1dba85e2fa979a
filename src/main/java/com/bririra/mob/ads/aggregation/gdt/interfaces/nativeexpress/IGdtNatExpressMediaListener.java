package com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress;

// Listed protocol for express video events; the public express types carry no video events to pass them to.
public interface IGdtNatExpressMediaListener {
}
