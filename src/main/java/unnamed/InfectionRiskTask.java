/*
 * Defines quest 9, which completes once progress reports add up to 25. onActivate makes
 * Assets.instance.nextQuest the player's quest, registers questId as the task and shows the
 * stage-1 lines on the GameScreen in Zombie.screens[6]. onComplete shows the stage-2 lines there
 * and pays nothing. isDone reports the flag that addProgress recomputes after each report.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;
import javax.microedition.lcdui.Graphics;

public final class InfectionRiskTask extends QuestBase 
{

	private String[] acceptMessages =
	{
        "Given the task of \"dangerous infection\"",
        "Prepared, and good luck!"
    };
    private String[] completeMessages = 
    {
        "Complete the task \"dangerous infection\"",
        "Please avoid the danger zone I wish you good luck!"
    };
    
    /**
     * Running total of every amount reported; it starts at 0 and reset does not clear it.
     */
    private int progress;
    /**
     * Set to 25 in the constructor; addProgress compares progress against it.
     */
    private int requiredCount;
    private static int textWidth = TEXT_WIDTH;


    public InfectionRiskTask() 
    {
        super(9);
        final String[] shortAcceptMessages = new String[] {
            "Given the task of \"dangerous infection\"",
            ""
        };
        this.title = "Risk of infection";
        this.description = "Clear that the zombie drone, they total 25. According to the report they are on the GPS near you.";
        this.requiredCount = 25;
    }


   
    
    /**
     * Returns the message fields themselves for stages 1 and 2, and null for any other stage.
     */
    public final String[] getStageText(int stage) 
    {
        switch (stage) {
            case 1: {
                return this.acceptMessages;
            }
            
            case 2: {
                return this.completeMessages;
            }
            
            default: {
                return null;
            }
        }
    }
    
    
    /**
     * Makes the offered quest the player's task. Zombie.screens[6] must hold a GameScreen, or
     * the cast throws.
     */
    public final void onActivate() 
    {
        TutorialNpc.hideMarker();
        GameScreen.player.quest = Assets.instance.nextQuest;
        GameScreen.player.setTask(this.questId);
        final GameScreen gameScreen = (GameScreen)Zombie.screens[6];
        gameScreen.showBanner(this.getStageText(1));
    }

    
    public final boolean isDone() 
    {
        return this.done;
    }
    
    
    /**
     * Adds amount whatever kind is. done follows the running total: 20 then 5 reaches 25 and sets it, and
     * a negative amount that drops the total below 25 clears it.
     */
    public final void addProgress(final int kind, final int amount) 
    {
        this.progress += amount;
        // The test is strict, so exactly 25 counts as done: a total of 24 leaves done false, and
        // 25 sets it.
        if (this.progress < this.requiredCount) 
        {
            this.done = false;
            return;
        }
        else
        {
        // Unlike quests 6 and 8, reaching the total does not call TutorialNpc.setMarkerInProgress.
        this.done = true;
        }
    }

    public final void reset() 
    {
    }

    
    public final void onComplete() 
    {
        final GameScreen gameScreen = (GameScreen)Zombie.screens[6];
        gameScreen.showBanner(this.getStageText(2));
    }
    
    
	/**
	 * Anchor 17 centres the title on x with its top at y; y comes back unchanged.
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
     * Returns y as given, so the running total is not drawn.
     */
    public final int drawProgress(final Graphics g, final int x, final int y, final int width) 
    {
        return y;
    }
    
   
}
