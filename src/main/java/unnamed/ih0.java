package unnamed;

/** Context element that serves as its own key. */
public final class ih0 implements ad, bd {
  public static final ih0 INSTANCE = new ih0();

  /**
   * Applies operation once to initial and this element.
   */
  @Override
  public final Object e(Object initial, rp operation) {
    return operation.e(initial, this);
  }

  /**
   * Matches only its own key under ss.a; any other key gives null.
   */
  @Override
  public final ad h(bd key) {
    key.getClass();
    if (ss.a(this, key)) {
      return this;
    }
    return null;
  }

  @Override
  public final bd getKey() {
    return this;
  }

  /**
   * Removing its own key yields vh.g; any other key leaves this element unchanged.
   */
  @Override
  public final cd l(bd key) {
    key.getClass();
    if (ss.a(this, key)) {
      return vh.g;
    }
    return this;
  }

  @Override
  public final cd g(cd context) {
    context.getClass();
    return SharedFunctions.plusContext(this, context);
  }
}
