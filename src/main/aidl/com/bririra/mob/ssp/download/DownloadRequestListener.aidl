package com.bririra.mob.ssp.download;

interface DownloadRequestListener {
    boolean isAllowed(String downloadKey);
}
