package unnamed;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.vector.Vector3f;

public final class Camera
{
    /**
     * Both are null until reset() runs.
     */
    private static Vector3f position;
    private static Vector3f rotation;
    
    private static float fov = 70f;
    private static float moveSpeed = 0.5f;
    
    private static Entity target = null;
    
    /**
     * Resets the camera's position and rotation to the default, which is (0, 0, 0).
     */
    public static void reset()
    {
    	position = new Vector3f(0, 0, 0);
    	rotation = new Vector3f(0, 0, 0);
    }
    
    /**
     * Gets a ray of azimuth relative to what the camera is 'looking at' (the center of the screen).
     */
    public static Ray getLookRay()
    {
        // rotation.x is pitch, rotation.y yaw, in degrees. At zero rotation the direction is (0,
        // 0, -1), the way W moves. The origin is the camera's own position vector, so it follows
        // later moves until reset() replaces it.
        return new Ray(position, new Vector3f(
                   TrigTable.sin(rotation.x + 90) * TrigTable.cos(rotation.y - 90),
                   -TrigTable.sin(rotation.x),
                   TrigTable.sin(rotation.x + 90) * TrigTable.sin(rotation.y - 90)).normalise(null));
    }

    /**
     * Applies various OpenGL functions to match the view to the camera.
     * @param aspectRatio The aspect ratio of the display window
     */
    public static void applyView(float aspectRatio)
    {
        // Wraps by one turn only past ±360, e.g. 370 becomes 10. 360 itself is kept.
        if (rotation.y / 360 > 1f)
        	rotation.y -= 360f;
        else if (rotation.y / 360 < -1f)
        	rotation.y += 360f;
        
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GLU.gluPerspective(fov, aspectRatio, 0.05f, 1000f);
        
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        
        // Rotating before translating turns the world about the camera, not the origin.
        GL11.glRotatef(rotation.x, 1, 0, 0);
        GL11.glRotatef(rotation.y, 0, 1, 0);
        GL11.glRotatef(rotation.z, 0, 0, 1);
        
        GL11.glTranslatef(-position.x, -position.y, -position.z);
    }
    
    /**
     * Controls the camera using WASD keys, or follows the target entity if one is set.
     * @param delta The frame delta, used to decide how fast to move the camera.
     */
    public static void update(float delta)
    {
        if (target == null)
        {
            boolean
               up = Keyboard.isKeyDown(Keyboard.KEY_W),
               down = Keyboard.isKeyDown(Keyboard.KEY_S),
               right = Keyboard.isKeyDown(Keyboard.KEY_D),
               left = Keyboard.isKeyDown(Keyboard.KEY_A),
               sprint = Keyboard.isKeyDown(Keyboard.KEY_Q),
               forward = Keyboard.isKeyDown(Keyboard.KEY_E),
               jump = Keyboard.isKeyDown(Keyboard.KEY_SPACE),
               descend = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
        
            // Q wins over E. With moveSpeed 0.5, Q gives 2.5 and E 0.25 per unit of delta.
            float ms = sprint ? moveSpeed * 5 : forward ? (moveSpeed / 2) : moveSpeed;
            ms *= delta;
            
            if (jump)  position.y += ms;
            if (descend) position.y -= ms;
            // Forward is (sin yaw, -cos yaw) in x/z and strafing uses yaw ± 90. Opposing keys
            // cancel.
            if (down)  { position.x -= TrigTable.sin(rotation.y) * ms; position.z += TrigTable.cos(rotation.y) * ms; }
            if (up)    { position.x += TrigTable.sin(rotation.y) * ms; position.z -= TrigTable.cos(rotation.y) * ms; }
            if (left)  { position.x += TrigTable.sin(rotation.y - 90) * ms; position.z -= TrigTable.cos(rotation.y - 90) * ms; }
            if (right) { position.x += TrigTable.sin(rotation.y + 90) * ms; position.z -= TrigTable.cos(rotation.y + 90) * ms; }
        }
        else
        {
            // While a target is set, keys are ignored. The eye sits at the entity's height, offset
            // 0.3 in x and z.
            float 
            	x = target.renderX + 0.3f, 
            	y = target.renderY + target.height, 
            	z = target.renderZ + 0.3f;
            position.set(x, y, z);
            
            rotation.set(target.pitch, target.yaw, 0f);
        }
    }
    
    public static void setTarget(Entity target)
    {
    	Camera.target = target;
    }
    
    public static float getX()
    {
    	return position.x;
    }
    
    public static float getZ()
    {
    	return position.z;
    }
    
    public static void setupOrtho(int screenWidth, int screenHeight)
    {
    	// Clearing depth lets the 2D overlay draw over the 3D scene.
    	GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
 
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();

        // Pixel coordinates with (0, 0) at top left, y growing downward.
        GL11.glOrtho(0.0f, screenWidth, screenHeight, 0.0f, 0.0f, 100.0f);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
    }
}
