// Stand-in for OnWheelChangedListener of the kankan Android wheel widget.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
