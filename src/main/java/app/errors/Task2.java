package app.errors;

/**
 * A named unit of work whose result is of type TResult.
 */
public class Task2<TResult> {
    private final String name;

    public Task2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Task2{" + name + "}";
    }
}
