package coldfusion.wddx;

/**
 * @suppress class DataHandler
 */
class DataHandler extends WddxElement {
    
    /**
     * Each later child overwrites the value, so only the last child's value is kept.
     */
    public void onAfterChild(WddxElement childElement) {
        // Copy (adopt) the value of the one and only child
        setValue(childElement.getValue());
    }
    
    public void onEndElement() throws WddxDeserializationException {
        // Pushes the adopted value to the enclosing element once this element closes.
        WddxElement parentElement = getDeserializationContext().getParentElement();
        parentElement.setValue(getValue());
    }
    
}
