// Stand-in for the text-input library's end-icon holder that the touch exploration listener belongs to.
package textinput;

public class TextFieldBinding {
    public Object delegate;

    public TextFieldBinding(Object delegate) {
        this.delegate = delegate;
    }
}
