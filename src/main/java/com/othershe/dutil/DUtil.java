package com.othershe.dutil;

import android.content.Context;

import com.othershe.dutil.download.DownloadManger;

/**
 * Entry point: DUtil.init(context).url(..).path(..).name(..).childTaskCount(..).build().
 */
public class DUtil {

    public static DownloadBuilder init(Context context) {
        return new DownloadBuilder();
    }

    public static class DownloadBuilder {
        private String url;
        private String path;
        private String name;
        private int childTaskCount = 1;


        public DownloadBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** The folder the file is saved in. */
        public DownloadBuilder path(String path) {
            this.path = path;
            return this;
        }

        /** The file name in that folder. */
        public DownloadBuilder name(String name) {
            this.name = name;
            return this;
        }

        /** How many parts of the file are fetched at once. */
        public DownloadBuilder childTaskCount(int childTaskCount) {
            this.childTaskCount = childTaskCount;
            return this;
        }

        public DownloadManger build() {
            return new DownloadManger(url, path, name, childTaskCount);
        }
    }
}
