package app.reader4;

import app.text.StringUtils;

/**
 * Validate even a boolean variable
 */
public class ObjectValidator extends NullChecker<Object> {

    @Override
    public boolean check(Object obj) {
        if(obj != null)
        {
            if(obj instanceof String)
            {
                // If its a string then check if its empty.
                return !StringUtils.isEmpty((String)obj);
            }
            else if(obj instanceof Boolean)
            {
                return (Boolean)obj;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }
}
