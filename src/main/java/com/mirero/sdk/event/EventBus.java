package com.mirero.sdk.event;

/**
 * The SDK's event bus, on greenrobot's EventBus 2.4. A subscriber declares public one-argument
 * methods named onEvent (posting thread), onEventMainThread, onEventBackgroundThread or
 * onEventAsync, after the {@link ThreadMode} they are called in. An event reaches every method
 * whose parameter type is the event's class, a superclass or an interface of it, so a method
 * taking a type variable bound by ModelResponse receives every ModelResponse.
 */
public class EventBus extends de.greenrobot.event.EventBus
{
	private static volatile EventBus sDefault;

	public static EventBus getDefault()
	{
		if (sDefault == null)
		{
			synchronized (EventBus.class)
			{
				if (sDefault == null)
				{
					sDefault = new EventBus();
				}
			}
		}
		return sDefault;
	}
}
