/*
 * Applies a per-type validity test, which subclasses supply through check, to each argument of a
 * varargs call.
 */
package app.reader4;

import app.log.Logger;

public abstract class NullChecker<ObjTypeToCheck> {

    public abstract boolean check(ObjTypeToCheck objToCheck);

    /**
     * Stops at the first failing argument, logs once and returns false. A null array also gives
     * false, while an empty array gives true.
     */
    public boolean areAllValid(ObjTypeToCheck... objsToCheck)
    {
        boolean result = true;
        int length = 0;
        if (objsToCheck != null)
        {
            length = objsToCheck.length;
            for(int i = 0; i < length; i++) {
                if (!check(objsToCheck[i])) {
                    Logger.debug("NullCheckerLog - Some of passed arguments are null or empty");
                    return false;
                }
            }
        }
        else
        {
            result = false;
        }
        return result;
    }
}
