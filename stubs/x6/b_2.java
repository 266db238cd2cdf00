// Stand-in for the dependency injector's factory (outside code that can't be had).
package x6;

public interface b_2<T> extends ae.a_2<T> {
}
