/*
 * Defines quest 6, a kill counter that finishes once kind-2 reports add up to 20. onActivate makes
 * Assets.instance.nextQuest the player's quest, registers questId as the task and moves some world
 * objects. addProgress keeps killCount and the done flag that isDone reports. onComplete then
 * shows the stage-2 lines on the GameScreen in Zombie.screens[6] and pays nothing.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;
import javax.microedition.lcdui.Graphics;

public final class HorribleZombieDogTask extends QuestBase {

	private String[] acceptMessages = {"Given the task of \"horrible zombie dog\"",""};
	
	private String[] completeMessages = {"Completed the task \"horrible zombie dog\"",""};
	
    /**
     * Set to 20 in the constructor and not changed afterwards; addProgress compares killCount
     * against it.
     */
    private int requiredKills;
    /**
     * Starts at 0 and only changes through kind-2 reports; reset does not clear it.
     */
    private int killCount;
    
    private static int textWidth = TEXT_WIDTH;
    
    public HorribleZombieDogTask()
    {
    	super(6);
    	this.title = "Horrible zombie dog";
        this.description = "Alicia wants you to destroy the zombies you meet the dog out, they have seriously hindered the escape of the action.";
        this.requiredKills = 20;
    }
    
    /**
     * Returns the message fields themselves for stages 1 and 2, and null for any other stage.
     */
    public final String[] getStageText(final int stage) 
    {
        switch (stage) 
        {
            case 1: 
            {
                return this.acceptMessages;
            }
            
            case 2: 
            {
                return this.completeMessages;
            }
            
            default: 
            {
                return null;
            }
        }
    }
    
    /**
     * Every entry of GameWorld.worldObjects is cast to NpcBase, so an entry of any other type throws.
     * Each object of kind 9 moves to x -1 at the player's y. No accept banner is shown.
     */
    public final void onActivate() 
    {
        TutorialNpc.hideMarker();
        GameScreen.player.quest = Assets.instance.nextQuest;
        GameScreen.player.setTask(this.questId);
        
        // size is read once, so the loop visits the entries present when it starts.
        for (int size = GameWorld.worldObjects.size(), i = 0; i < size; ++i) 
        {
            final NpcBase gameObject = (NpcBase)GameWorld.worldObjects.elementAt(i);
            if (gameObject.kind == 9 )
            {
                gameObject.setPosition(-1, GameScreen.player.getY());
            }
        }
    }

    public final boolean isDone() 
    {
        return this.done;
    }
    
    public final void onComplete() 
    {
        final GameScreen gameScreen = (GameScreen)Zombie.screens[6];
        gameScreen.showBanner(this.getStageText(2));
    }

    public final void reset() 
    {
    }

    /**
     * Only reports of kind 2 count, each adding its amount. At 20 or more the task is done, and
     * the second hint shows again on every later report.
     */
    public final void addProgress(final int kind, final int amount) 
    {
        switch (kind) 
        {
            case 2: 
            {
                // killCount is not capped: reports of 12 and then 8 reach 20 and set done, and a
                // later 5 makes it 25. A negative amount that drops the total below 20 clears done
                // again.
                this.killCount += amount;
                if (this.killCount < this.requiredKills) 
                {
                    // done is rewritten on every kind-2 report, so it always matches the current
                    // total.
                    this.done = false;
                    return;  }
                this.done = true;
                TutorialNpc.setMarkerInProgress();
                break;
            }
               
        }
    }
    
    
	/**
	 * Anchor 17 centres the title on x with its top at y; the returned y is unchanged.
	 */
	public final int drawTitle(final Graphics g, int x, int y) 
	{
		g.drawString(this.title, x, y, 17);
		return y;
	}
	
	 public final int drawDescription(final Graphics graphics, final int x, final int y, final int n) 
	    {
	        int n2 = y;
	        // Wrapping uses textWidth and two character widths measured from the font set on
	        // graphics, while each line steps down by BaseScreen.font's height.
	        final String[] wrapText = PanelDraw.wrapText(this.description, textWidth, graphics.getFont().charWidth('\u963f'), graphics.getFont().charWidth('2'));
	        for (int i = 0; i < wrapText.length; ++i) {
	            graphics.drawString(wrapText[i], x, n2, 20);
	            n2 += BaseScreen.font.getHeight();
	        }
	        return n2;
	    }

    /**
     * Returns y as given, so killCount is never drawn.
     */
    public final int drawProgress(final Graphics g, final int x, final int y, final int width) 
    {
        return y;
    }

}
