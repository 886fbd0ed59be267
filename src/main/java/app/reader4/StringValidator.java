package app.reader4;

import app.text.StringUtils;

/**
 * It'll validate String variables are null, empty.
 */
public class StringValidator extends NullChecker<String> {

    @Override
    public boolean check(String obj) {
        return !StringUtils.isEmpty(obj);
    }
}
