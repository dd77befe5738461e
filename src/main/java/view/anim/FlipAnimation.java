package view.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between angles chosen by
 * the direction. This animation also adds a translation on the Z axis (depth)
 * to improve the effect.
 */
public class FlipAnimation extends Animation {
	public final float pivotX;
	public final float pivotY;
	public final int direction;

	public Camera camera;

	/**
	 * Creates a new flip animation.
	 * 
	 * @param pivotX
	 *            the X coordinate in pixels of the center of rotation
	 * @param pivotY
	 *            the Y coordinate in pixels of the center of rotation
	 * @param direction
	 *            0 and 2 rotate the view in from 90 and -90 degrees, 1 and 3
	 *            rotate it out to -90 and 90 degrees, other values leave it
	 *            unchanged
	 */
	public FlipAnimation(float pivotX, float pivotY, int direction) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.direction = direction;

		setDuration(350);
	}

	@Override
	public void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		float startAngle, endAngle;
		float rotationY;
		float translationZ;

		// depth shrinks to 0 while turning in and grows while turning out
		switch (direction) {
		case 2:
			startAngle = -90.0f;
			endAngle = 0.0f;

			translationZ = 400.0f * (1.f - interpolatedTime);
			break;

		case 3:
			startAngle = 0.0f;
			endAngle = 90.0f;

			translationZ = 400.0f * interpolatedTime;
			break;

		case 0:
			startAngle = 90.0f;
			endAngle = 0.0f;

			translationZ = 400.0f * (1.f - interpolatedTime);
			break;

		case 1:
			startAngle = 0.0f;
			endAngle = -90.0f;

			translationZ = 400.0f * interpolatedTime;
			break;

		default:
			startAngle = 0.0f;
			endAngle = 0.0f;

			translationZ = 0.0f;
			break;
		}

		rotationY = startAngle + (endAngle - startAngle) * interpolatedTime;

		final Matrix matrix = transformation.getMatrix();

		camera.save();
		camera.translate(0.0f, 0.0f, translationZ);
		camera.rotateY(rotationY);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
