// Stand-in for FileLogger (com.bosphere.filelogger): where and what FL writes.
package com.bosphere.filelogger;

import android.content.Context;

import java.io.File;

public class FLConfig {

    final int minLevel;
    final boolean logToFile;
    final File dir;
    final int retentionPolicy;

    private FLConfig(Builder builder) {
        minLevel = builder.minLevel;
        logToFile = builder.logToFile;
        dir = builder.dir != null ? builder.dir : new File(builder.context.getFilesDir(), "logs");
        retentionPolicy = builder.retentionPolicy;
    }

    public static class Builder {
        private final Context context;
        private int minLevel;
        private boolean logToFile;
        private File dir;
        private int retentionPolicy;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Lowest level written; 0 = verbose, the level of FL.v. */
        public Builder minLevel(int level) {
            minLevel = level;
            return this;
        }

        public Builder logToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public Builder dir(File dir) {
            this.dir = dir;
            return this;
        }

        /** How many daily log files are kept (the newest ones); 0 keeps all. */
        public Builder retentionPolicy(int days) {
            retentionPolicy = days;
            return this;
        }

        public FLConfig build() {
            return new FLConfig(this);
        }
    }
}
