package com.bririra.mob.ssp.download;

parcelable DownloadInfo;
