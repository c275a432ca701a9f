/*
 * Animates confetti over an activity. emitFrom lays a transparent full-size view over the content
 * and starts a draw loop. Each frame adds pieces at the configured rate up to a cap, then works
 * out every piece's position, spin and fade from its age alone. Speed and angle are read when a
 * piece is made. Acceleration, spin and fade are read on every frame, so changing them also moves
 * pieces already in flight. stop() clears the pieces and removes the view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Confetti burst over an activity: pieces of one drawable fly out of an emitter view at a random
 * speed and angle, fall under an acceleration, spin, and fade out at the end of their life. The
 * pieces are drawn on a view laid over the activity's content until stop().
 */
public class ConfettiAnimator {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    /**
     * Life of each piece in milliseconds; a piece older than this is dropped on the next frame.
     */
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    /**
     * Speeds in pixels per millisecond, angles in degrees (0 points right, 90 down).
     */
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;
    private float accelerationX, accelerationY;
    private float rotationSpeed;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator;
    private ConfettiLayer layer;
    private boolean emitting;
    private float emitterX, emitterY;
    private int particlesPerSecond;
    private long lastFrameTime;
    private float pendingParticles;

    public ConfettiAnimator(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        // mutate() gives this drawable its own state, so the per-piece setAlpha and setBounds
        // below do not change other drawables loaded from the same resource.
        this.drawable = activity.getResources().getDrawable(drawableRes).mutate();
        this.timeToLive = timeToLive;
    }

    public void setSpeedAndAngle(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    /**
     * Acceleration in pixels per square millisecond along the angle in degrees.
     */
    public void setAcceleration(float acceleration, int angle) {
        // For example, acceleration 0.001 at 90 degrees gives about 0 on x and 0.001 on y, pulling
        // pieces down because screen y grows downward.
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
    }

    /**
     * Spin in degrees per second.
     */
    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    /**
     * Pieces fade out over their last milliseconds, shaped by the interpolator.
     */
    public void setFadeOut(long duration, Interpolator interpolator) {
        this.fadeOutDuration = duration;
        this.fadeOutInterpolator = interpolator;
    }

    /**
     * Starts emitting from the centre of the emitter view, until stop().
     */
    public void emitFrom(View emitter, int particlesPerSecond) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The layer is added only once; a second emitFrom before stop() only moves the emitter and
        // changes the rate.
        if (layer == null) {
            layer = new ConfettiLayer(activity);
            root.addView(layer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int[] emitterLocation = new int[2];
        int[] rootLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        root.getLocationInWindow(rootLocation);
        // Coordinates are taken relative to the content root, which the layer fills. An emitter at
        // window (100, 300) sized 40 by 20, under a root at (0, 75), gives (120, 235).
        emitterX = emitterLocation[0] - rootLocation[0] + emitter.getWidth() / 2f;
        emitterY = emitterLocation[1] - rootLocation[1] + emitter.getHeight() / 2f;
        this.particlesPerSecond = particlesPerSecond;
        emitting = true;
        // Resetting the frame clock keeps the time before this call from counting toward the first
        // frame's emission.
        lastFrameTime = SystemClock.uptimeMillis();
        layer.postInvalidateOnAnimation();
    }

    /**
     * Stops emitting and removes the pieces from the screen.
     */
    public void stop() {
        emitting = false;
        particles.clear();
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        // Dropping the reference makes the next emitFrom add a fresh layer.
        layer = null;
    }

    private void addParticle(long now) {
        Particle particle = new Particle();
        float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        // Angles are whole degrees from minAngle to maxAngle inclusive. A maxAngle below minAngle
        // makes the bound zero or negative, and nextInt then throws IllegalArgumentException.
        double angle = Math.toRadians(minAngle + random.nextInt(maxAngle - minAngle + 1));
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
        particle.startRotation = random.nextInt(360);
        particle.startTime = now;
        particles.add(particle);
    }

    private void drawFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (emitting) {
            // Emission is fractional. At 30 per second a 16 ms frame adds 0.48, so a piece appears
            // about every second or third frame and the remainder carries over.
            pendingParticles += particlesPerSecond * (now - lastFrameTime) / 1000f;
            while (pendingParticles >= 1f && particles.size() < maxParticles) {
                addParticle(now);
                pendingParticles -= 1f;
            }
        }
        lastFrameTime = now;
        // Drawables without an intrinsic size report -1, so a 16 pixel square is used instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 16;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 16;
        // Walking backwards lets remove(i) drop expired pieces without skipping the next one.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
            long age = now - particle.startTime;
            if (age > timeToLive) {
                particles.remove(i);
                continue;
            }
            // Position is the start point, plus speed times age, plus half the acceleration times
            // age squared. At 0.5 px/ms a piece moves 500 pixels in 1000 ms before acceleration.
            float x = emitterX + particle.speedX * age + accelerationX * age * age / 2;
            float y = emitterY + particle.speedY * age + accelerationY * age * age / 2;
            float alpha = 1f;
            // With a 3000 ms life and a 1000 ms fade, fading starts at 2000 ms. At 2500 ms the
            // fraction is 0.5, and without an interpolator alpha is 0.5.
            long fadeStart = timeToLive - fadeOutDuration;
            if (fadeOutDuration > 0 && age > fadeStart) {
                float fraction = (age - fadeStart) / (float) fadeOutDuration;
                alpha = 1f - (fadeOutInterpolator != null
                        ? fadeOutInterpolator.getInterpolation(fraction) : fraction);
            }
            canvas.save();
            canvas.translate(x, y);
            // rotationSpeed is per second and age is in milliseconds, hence the division by 1000.
            canvas.rotate(particle.startRotation + rotationSpeed * age / 1000f);
            drawable.setBounds(-width / 2, -height / 2, width / 2, height / 2);
            // A negative alpha, possible when an interpolator returns more than 1, is clamped to
            // 0.
            drawable.setAlpha((int) (255 * Math.max(0f, alpha)));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Holds only start values; position, spin and alpha are derived from age each frame.
     */
    private static class Particle {
        float speedX, speedY;
        float startRotation;
        long startTime;
    }

    /**
     * Transparent view over the content that draws the pieces frame by frame.
     */
    private class ConfettiLayer extends View {
        ConfettiLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawFrame(canvas);
            // Requests the next frame only while emitting or while pieces remain, since expired
            // pieces are removed only inside drawFrame.
            if (emitting || !particles.isEmpty()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
