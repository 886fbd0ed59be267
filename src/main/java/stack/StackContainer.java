/*
 * A stack is what StackRegistry.find matches by comparing this id with equals.
 */
package stack;

/**
 * A content stack as the stack registry keeps it: a node of a folio found by its stack id.
 */
public interface StackContainer {

    String getStackId();
}
