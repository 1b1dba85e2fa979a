package com.bririra.mob.ads.interfaces.nativ;

// Download callbacks of a native item (no members yet).
public interface DownloadListener {
}
