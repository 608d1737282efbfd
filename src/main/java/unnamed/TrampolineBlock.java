/*
 * Registers block id 6 with texture 6, which sets an entity's vertical motion to plus or minus
 * bounceStrength.
 */
package unnamed;

public final class TrampolineBlock extends Block
{
	private float bounceStrength = 2f;
	
	public TrampolineBlock()
	{
		super(6, 6);
	}
	
	@Override
	public final void onEntityInside(int y, Entity e, int face)
	{
		// Bit 0 is checked first, so a face value of 3 bounces upward.
		if ((face & 1) != 0)
		{
			e.onGround = false;
			e.motionY = bounceStrength;
		} else if ((face & 2) != 0)
		{
			e.onGround = false;
			e.motionY = -bounceStrength;
		}
	}
}
