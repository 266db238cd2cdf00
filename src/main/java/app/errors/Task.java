package app.errors;

/**
 * A named unit of work whose result is of type TResult.
 */
public class Task<TResult> {
    private final String name;

    public Task(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Task{" + name + "}";
    }
}
