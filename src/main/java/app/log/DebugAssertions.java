/*
 * Assertion and logging helpers that forward to cg.a_2, each guarded by isDebugEnabled. Because
 * that method returns a constant false, every helper returns before forwarding.
 */
package app.log;

public class DebugAssertions {

	public static void assertNotNull(Object object) 
	{
		if ( ! isDebugEnabled()) {
			return;
		}

		cg.a_2.b("The object cannot be null", object);
	}
	
	public static void assertNotNullWithMessage(Object object, String message) 
	{
		if ( ! isDebugEnabled()) {
			return;
		}

		cg.a_2.b(message, object);
	}
	
	public static void assertTrue(boolean condition) 
	{
		if ( ! isDebugEnabled()) {
			return;
		}
		
		// The variant without a message passes an empty one.
		cg.a_2.c("", condition);
	}
	
	public static void assertTrueWithMessage(boolean condition, String message) 
	{
		if ( ! isDebugEnabled()) {
			return;
		}
		
		cg.a_2.c(message, condition);
	}

	public static void logMessage(String message)
	{
		if ( ! isDebugEnabled()) {
			return;
		}
		
		cg.a_2.d(message);		
	}
	
	public static boolean isDebugEnabled()
	{
		// A constant, so turning the helpers on means changing this return value.
		return false;
	}
	
}
