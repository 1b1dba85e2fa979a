package com.bririra.mob.ssp.download.core;

parcelable DownloadProxyConfig;
