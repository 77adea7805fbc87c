// Stand-in for the compat library's soft keyboard controller, handed to the insets controller and not used there.
package input;

public class SoftwareKeyboardController {
}
