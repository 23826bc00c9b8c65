package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Context element that serves as its own key. */
public final class SelfKeyedElement implements CoroutineContext.Element, CoroutineContext.Key {
  public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

  /**
   * Applies operation once to initial and this element.
   */
  @Override
  public final Object fold(Object initial, Function2 operation) {
    return operation.invoke(initial, this);
  }

  /**
   * Matches only its own key under Intrinsics.areEqual; any other key gives null.
   */
  @Override
  public final CoroutineContext.Element get(CoroutineContext.Key key) {
    key.getClass();
    if (Intrinsics.areEqual(this, key)) {
      return this;
    }
    return null;
  }

  @Override
  public final CoroutineContext.Key getKey() {
    return this;
  }

  /**
   * Removing its own key yields EmptyCoroutineContext.INSTANCE; any other key leaves this element
   * unchanged.
   */
  @Override
  public final CoroutineContext minusKey(CoroutineContext.Key key) {
    key.getClass();
    if (Intrinsics.areEqual(this, key)) {
      return EmptyCoroutineContext.INSTANCE;
    }
    return this;
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    context.getClass();
    return CoroutineContext.DefaultImpls.plus(this, context);
  }
}
