/*
 * Lets an object export its state to a ConverseContext and rebuild that state from one.
 */
package eltarix.converse.preferences;

public interface IContextOwner
{
    public ConverseContext getContext();
    public void setContext(ConverseContext context);
}
