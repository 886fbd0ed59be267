/*
 * Lists the sale states of an issue. Each state gives a string resource for its action label, a
 * download flag value, and whether it is read-only and downloadable. Only DOWNLOADABLE and
 * ARCHIVED are downloadable, and so owned; ARCHIVED alone is read-only.
 */
package app.issue.cache;

import com.ralsavia.android.weinmagazinde.R;

public enum IssuePurchaseType {
    NULL {
        @Override
        public int getLabelRes() {
            return R.string.LABEL_NONE;
        }

        @Override
        public int getDownloadFlags() {
            // NULL alone returns 4; DOWNLOADABLE and ARCHIVED return 8, and the rest return 0.
            return 4;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isDownloadable() {
            return false;
        }

    },
    /**
     * Shares the download label with DOWNLOADABLE but is not downloadable and has flags 0.
     */
    CONSUMABLE {
        @Override
        public int getLabelRes() {
            return R.string.LABEL_DOWNLOAD;
        }

        @Override
        public int getDownloadFlags() {
            return 0;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isDownloadable() {
            return false;
        }
    },
    FORSALE {
        @Override
        public int getLabelRes() {
            return R.string.LABEL_BUY;
        }

        @Override
        public int getDownloadFlags() {
            return 0;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isDownloadable() {
            return false;
        }


    },
    DOWNLOADABLE {
        @Override
        public int getLabelRes() {
            return R.string.LABEL_DOWNLOAD;
        }

        @Override
        public int getDownloadFlags() {
            return 8;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isDownloadable() {
            return true;
        }

    },
    /**
     * Differs from DOWNLOADABLE only in its label and in being read-only.
     */
    ARCHIVED {
        @Override
        public int getLabelRes() {
            return R.string.LABEL_ARCHIVED;
        }

        @Override
        public int getDownloadFlags() {
            return 8;
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public boolean isDownloadable() {
            return true;
        }
    },
    /**
     * Uses the login label; otherwise it returns the same values as FORSALE.
     */
    FORSSOLOGIN {
        @Override
        public int getLabelRes() {
            return R.string.LABEL_LOGIN;
        }

        @Override
        public int getDownloadFlags() {
            return 0;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isDownloadable() {
            return false;
        }


    };

    /**
     * Each constant overrides all four abstract methods, so any new constant must implement each
     * of them.
     */
    abstract public int getLabelRes();

    abstract public int getDownloadFlags();

    abstract public boolean isReadOnly();

    abstract public boolean isDownloadable();

    /**
     * An owned issue is one the user may download: DOWNLOADABLE or ARCHIVED.
     */
    public boolean isOwned() {
        // Changing isDownloadable on any constant changes isOwned with it.
        return isDownloadable();
    }

}
