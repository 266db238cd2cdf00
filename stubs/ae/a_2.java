// Stand-in for the dependency injector's provider (outside code that can't be had).
package ae;

public interface a_2<T> {
    T get();
}
