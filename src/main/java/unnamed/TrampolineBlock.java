package unnamed;

public final class TrampolineBlock extends Block
{
	private float bounceStrength = 2f;
	
	public TrampolineBlock()
	{
		super(6, 6);
	}
	
	@Override
	public final void onEntityInside(int blockFace, Entity e, int thisBlockID)
	{
		if ((thisBlockID & 1) != 0)
		{
			e.onGround = false;
			e.motionY = bounceStrength;
		} else if ((thisBlockID & 2) != 0)
		{
			e.onGround = false;
			e.motionY = -bounceStrength;
		}
	}
}
