// Stand-in for the services library's result type that a ResultCallback receives.
package results;

public interface Result {
}
