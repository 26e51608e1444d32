/*
 * Plays scripted dialogue scenes one step per call through a single shared controller. A caller
 * gets it with getInstance and calls playScene with one scene id until true comes back. Each call
 * holds GameScreen.sceneLock, takes the game screen from Zombie.screens and uses the byte
 * sceneStep to choose which line goes to showDialog. The step advances only when showDialog
 * returns true, and each scene's last case resets it to 0, hides the dialog, releases the lock and
 * returns true. Some steps also show a banner, move world objects, add an inventory item or
 * activate MissionTracker, and the SubtitleBox.ENDING scene uses showLine and close on
 * SubtitleBox.
 */
package unnamed;

/**
 * The class is final and its constructor is package-private. Classes outside unnamed can reach the
 * controller only through getInstance, while code inside this package could still create further
 * controllers, each with its own sceneStep.
 */
public final class CutsceneController
{
	/**
	 * Null until the first getInstance call; after that it holds the one controller that
	 * getInstance keeps returning.
	 */
	private static CutsceneController instance;
	/**
	 * This one counter is shared by every scene. It holds the index of the next line of whichever
	 * scene is playing. A scene's final case sets it back to 0, and so does stopScene, which a
	 * caller runs before each scene so that one left unfinished does not carry its step over.
	 */
	private byte sceneStep;

	/**
	 * Does no setup. sceneStep starts at 0 by Java's field default, so a fresh controller begins
	 * any scene at its first line.
	 */
	CutsceneController() { }

	/** Drops the scene in play, if any: the next scene starts at its first line. */
	public final void stopScene()
	{
		// Only the counter changes. The dialog box is left as it is and sceneLock.release is not
		// called, because both of those happen only in a scene's closing case.
		sceneStep = 0;
	}

	/**
	 * Builds the controller on the first call and returns that same object on every later call, so
	 * all callers share one sceneStep.
	 */
	public static CutsceneController getInstance()
	{
		if(instance == null)
		{
			instance = new CutsceneController();
		}
		return instance;
	}

	// Advances the dialogue of the given scene by one step per call; returns true once the scene is over.
	public final boolean playScene(byte sceneId)
	{
		// hold runs on every call, including calls that only show the current line again. release
		// runs only on the call that finishes a scene. Because the step is shared, a caller has to
		// keep passing the same sceneId until true comes back, or call stopScene, before starting
		// another scene.
		GameScreen.sceneLock.hold();
		// The cast runs on every call for every scene id, including SubtitleBox.ENDING, which does
		// not use screen. If Zombie.screens[6] does not hold a GameScreen, the cast throws
		// ClassCastException after hold has already run.
		GameScreen screen = (GameScreen)Zombie.screens[6];
		// The outer switch picks the scene. An id that matches no label runs no scene code, leaves
		// sceneStep untouched and reaches the final return false, after hold has already run.
		switch(sceneId)
		{
			// Scene 0 has four lines at steps 0 to 3 and closes at step 4. If every showDialog
			// returns true, calls one to four each show a line and return false, and the fifth
			// call shows nothing, resets the step and returns true. A scene of n lines therefore
			// needs at least n + 1 calls.
			case 0:
			{
				// Neither this inner switch nor any other scene's inner switch has a default.
				// Suppose sceneStep still holds 10, left behind by an unfinished scene 7: nothing
				// matches, the step stays at 10 and every call returns false. A smaller leftover,
				// such as 2, makes this scene start at its third line.
				switch(sceneStep)
				{
					case 0:
						{
							// The step advances only on a true result. On false, sceneStep is
							// unchanged, so the next call passes the same line to showDialog
							// again. The integer first argument and the speaker label go through
							// as written and are not read here.
							if(screen.showDialog(3, "Chris:", "This is how my head hurts, eyes see not clear?"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "..."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "In the end what happened? Which? I am not the police? How will come here? ..."))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "What was that? Who! Hey! Hold on, and so on!"))
								sceneStep++;
						}
						break;
					// The closing case shows no line of its own. sceneStep goes back to 0 first,
					// so the next scene, or a replay of this one, begins at step 0. hideDialog
					// then clears the box, and release runs only on this path through the scene.
					case 4:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							// Returning here skips both the outer break and the final return
							// false. Closing cases like this one are the only places where
							// playScene returns true.
							return true;
						}
				}
			}
			break;
			// Scene 1 has the same shape as scene 0: four lines at steps 0 to 3 and a close at
			// step 4, so true comes back on the fifth call at the earliest.
			case 1:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Ah, here so fun ah! Hello! I ask what place is?"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "..."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "What are these things ... Stop or I'll shoot!!! Stop, you understand?"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "... Damn, these people completely out of control!"))
								sceneStep++;
						}
						break;
					case 4:
						{
							// The reset comes before hideDialog and release, so the counter is
							// already 0 when this call returns true.
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 2 has seven lines at steps 0 to 6 and closes at step 7, so it needs at least
			// eight calls. Its first five lines pass -1 as the first argument and its last two
			// pass 3; the value is passed to showDialog unchanged.
			case 2:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(-1, "Military:", "Police emergency communications! Police emergency communications! Raccoon City is now a large-scale outbreak of an unknown biological viruses, resulting in a large number of residents poisoning, mutated into a zombie."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(-1, "Military:", "Transmission of the virus very quickly, Raccoon City has been under military control, and began an emergency evacuation of the public, in order to prevent the spread of the virus to other cities, the military will be at the right time to Raccoon City, a massive air strike, air time will be broadcast notice."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(-1, "Military:", "Some are still not in time to evacuate, if you can hear this broadcast."))
								sceneStep++;
						}
						break;
					case 3:
						{
							// Each \" puts a literal double quote into the shown text. Without the
							// backslash, the string literal would end at that point and the line
							// would not compile.
							if(screen.showDialog(-1, "Military:", "Be sure to rush to the city center before 16:00 the next day the tallest building in the \"Yuan Wang Kok group building roof,\" there will be a final military rescue helicopter."))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(-1, "Military:", "People who are still alive, God bless you!"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "Dead?, Just those things should be is. It seems I have to hurry to leave this terrible place!"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(3, "Chris:", "And then rushed to the \"roof of a building afar corner group\""))
								sceneStep++;
						}
						break;
					case 7:
						{
							// The reset here lets a later call with sceneId 2 replay the broadcast
							// from step 0 instead of finding step 7 again.
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 3 has two lines at steps 0 and 1 and closes at step 2. With showDialog
			// returning true each time, the third call returns true.
			case 3:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Should be is in front of exported"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "Ah, the man just ran away! Wait for me, wait!"))
								sceneStep++;
						}
						break;
					case 2:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;

			// Scene 4 has four lines at steps 0 to 3 and closes at step 4. Speaker lines alternate
			// between two labels, and each line still moves forward only when its own showDialog
			// returns true.
			case 4:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(5, "Fat Zombie:", "#$%^&*(&^@#$%^&"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "Hey, buddy! Are you talking about?"))
								sceneStep++;
						}
						break;
					case 2:
						{
							// This literal contains a non-ASCII character. The source has to be
							// compiled with the encoding it was saved in, or the text handed to
							// showDialog changes.
							if(screen.showDialog(5, "Fat Zombie:", "*......%#¥%!!!!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "This time is harder to resolve ...... be careful ... the knife in his hand"))
								sceneStep++;
						}
						break;
					case 4:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;

			// Scene 5 has two lines and closes at step 2, so at least three calls are needed
			// before true comes back.
			case 5:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "God! So many corpses. Do I went to the legendary Nightmare on Elm Street it?"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "This is too dangerous to try to avoid conflicts! Rushed across the building."))
								sceneStep++;
						}
						break;
					case 2:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;

			// Scene 6 has four lines at steps 0 to 3 and closes at step 4. Steps 1 and 2 use one
			// label and pass the same first argument, but each is still its own step and needs its
			// own true result.
			case 6:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Whew! Finally arrived. Out really dangerous."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(5, "???:", "Ugly, do not you come over! You ... What do you want! Off ah!"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(5, "???:", "Do not! Do not! Help ah!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "On the second floor has happened, first visit, perhaps also the survivors."))
								sceneStep++;
						}
						break;
					case 4:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;

			// Scene 7 has 25 lines at steps 0 to 24 and closes at step 25, so it needs at least 26
			// calls. Steps 6 and 7 do extra work on the call that finishes them: step 6 shows a
			// banner and step 7 moves world objects.
			case 7:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(5, "???:", "Do not! Do not ah! Help!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(4, "Monster:", "Rip ... rip ... hum hum"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "Hey, stay away from her! That you, holding a ball, muscular men! Away!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(4, "Monster:", "Rip ... rip ... hum hum"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(3, "Chris:", "... Red eyes? That what I have seen the eyes"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "My head hurts ... ..."))
								sceneStep++;
						}
						break;
					case 6:
						{
							// The banner and the increment sit in the same true branch. The banner
							// therefore appears once, on the call whose showDialog returns true
							// for step 6, and not again while step 7's line is being shown or
							// repeated.
							if(screen.showDialog(4, "Monster:", "Rip ... rip ... hum hum"))
							{
								sceneStep++;
								// The banner gets a two-element array whose first entry is empty;
								// showBanner receives both entries as given.
								screen.showBanner(new String[]
								{
									"",
									"Chris found the monster, and turned to leave."
								});
							}
						}
						break;
					case 7:
						{
							// The increment and the loop are both inside the true branch, so the
							// objects move once, when step 7's line finishes. A false result
							// leaves them where they are.
							if(screen.showDialog(3, "Chris:", "Whew! You all right?"))
							{
								sceneStep++;
								// push every object of type 5 100 pixels to the right
								for(int i = 0; i < GameWorld.worldObjects.size(); i++)
								{
									// Every element of GameWorld.worldObjects has to be a GameObject,
									// or this cast throws. size() is read again on each pass, so
									// the loop bound follows the current length of the list.
									GameObject e = (GameObject)GameWorld.worldObjects.elementAt(i);
									if(e.kind == 5)
									{
										// getX is read anew for each object, so each one moves 100
										// from its own position; an object at x 40, y 80 ends at x
										// 140, y 80. The y coordinate goes back unchanged, so the
										// move is only horizontal.
										e.setPosition(e.getX() + 100, e.getY());
									}
								}
							}
						}
						break;

					// From here on, scene 7 only shows dialogue, apart from the banner at step 17.
					// The objects moved at step 7 stay where they were put for the rest of the
					// scene.
					case 8:
						{
							if(screen.showDialog(5, "???:", "Do not come on, you disgusting monster, get out!"))
								sceneStep++;
						}
						break;

					case 9:
						{
							if(screen.showDialog(3, "Chris:", "Calm down, Miss, calm down, I was normal. You see, normal people, understand?"))
								sceneStep++;
						}
						break;
					case 10:
						{
							if(screen.showDialog(5, "???:", "Ah! Oh, sorry, just too nervous. Thanks to you, I have not been eaten by the monster red eyes, thank you!"))
								sceneStep++;
						}
						break;

					case 11:
						{
							if(screen.showDialog(3, "Chris:", "I'm Chris! Just hear you downstairs in the Jiaojiu Ming."))
								sceneStep++;
						}
						break;

					case 12:
						{
							if(screen.showDialog(1, "Alicia:", "I'm Alicia, a journalist! You heard the broadcast of it!"))
								sceneStep++;
						}
						break;
					case 13:
						{
							if(screen.showDialog(3, "Chris:", "Yes."))
								sceneStep++;
						}
						break;
					case 14:
						{
							if(screen.showDialog(1, "Alicia:", "Shall we go now, maybe I can help you to do something yet."))
								sceneStep++;
						}
						break;
					case 15:
						{
							if(screen.showDialog(3, "Chris:", "You are from the Institute over it?"))
								sceneStep++;
						}
						break;
					case 16:
						{
							if(screen.showDialog(1, "Alicia:", "Yes ah how do you know?"))
								sceneStep++;
						}
						break;
					case 17:
						{
							if(screen.showDialog(3, "Chris:", "I'm chasing you over."))
							{
								// As at step 6, the banner is tied to the increment, so it is
								// shown once, on the call that finishes step 17's line.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Chris tells him to wake up to date through."
								});
							}
						}
						break;
					case 18:
						{
							if(screen.showDialog(1, "Alicia:", "That person but it was you, ah, I thought zombies could talk, and scared me, I have to run."))
								sceneStep++;
						}
						break;
					case 19:
						{
							if(screen.showDialog(1, "Alicia:", "Here, I think from the elevator on the roof, but it seems out of power, the card on the top floor get down. Standby power I do not know where, why they want to slowly walk up the stairs."))
								sceneStep++;
						}
						break;
					case 20:
						{
							if(screen.showDialog(1, "Alicia:", "I did not expect it to climb the third floor to meet a lot of zombies, I hurried to the escaped, the monster has just met her!"))
								sceneStep++;
						}
						break;
					case 21:
						{
							if(screen.showDialog(1, "Alicia:", "Relief from the military there is now more than 5 hours time, we have to first find some weapons, there is hope on the top floor!"))
								sceneStep++;
						}
						break;
					case 22:
						{
							if(screen.showDialog(3, "Chris:", "I have seen the structure of distribution of this building, the security room on the second floor of a corner, there should be stocked with weapons."))
								sceneStep++;
						}
						break;
					case 23:
						{
							if(screen.showDialog(1, "Alicia:", "Then we go to that bar!"))
								sceneStep++;
						}
						break;
					case 24:
						{
							if(screen.showDialog(3, "Chris:", "Go! Has been moving forward should be the security room. Vigilant!"))
								sceneStep++;
						}
						break;

					case 25:
						{
							// Closing at step 25 means the last line, at step 24, must also return
							// true first. Twenty-five true results followed by this call make 26
							// calls in all.
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 8 has eight lines at steps 0 to 7 and closes at step 8. Step 2 shows a banner
			// and adds an inventory item on the call that finishes its line.
			case 8:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Here is the security room should be it!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(1, "Alicia:", "Then we look for, have any weapons?"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "I found a Japanese sword"))
							{
								// The increment comes before showBanner and addItem in this
								// branch. All three run once, on the call whose showDialog returns
								// true for step 2; while showDialog keeps returning false, nothing
								// is added.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Get too knife"
								});
								// The item is added on each completed pass through step 2. Playing
								// scene 8 again from step 0 reaches this line again and calls
								// addItem a second time with the same three arguments.
								Assets.instance.inventory.addItem((byte)2, 0, 255);
							}
						}
						break;
					case 3:
						{
							if(screen.showDialog(1, "Alicia:", "Look again, there is no arms of weapons?"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(-1, "", "Bang ..."))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "Upstairs there are guns?"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(1, "Alicia:", "Seems to be, it is estimated there are other survivors upstairs!"))
								sceneStep++;
						}
						break;

					case 7:
						{
							if(screen.showDialog(3, "Chris:", "What are you waiting for me, I'll see!"))
								sceneStep++;
						}
						break;

					case 8:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 9 has a single line. The first call shows it, and once showDialog returns true
			// the step becomes 1, so the very next call closes the scene: two calls at the least.
			case 9:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Gunfire was coming from upstairs, from here you can go straight upstairs, faster!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 10 has three lines at steps 0 to 2 and closes at step 3, so at least four
			// calls are needed.
			case 10:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Hey, man, okay?"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(5, "Male:", "Oh, just run out of strength, but not die, like the rest!"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "Now is no time for rest, more and more zombies gathered outside, we must first return to the second floor security office."))
								sceneStep++;
						}
						break;
					case 3:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 11 has 21 lines at steps 0 to 20 and closes at step 21. Step 19 shows a banner
			// when its line finishes, and the closing case activates MissionTracker.
			case 11:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "Ah, you finally came back, Chris."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(5, "Male:", "Hey, Hello, My name is David, is a maintenance man."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(1, "Alicia:", "Hello, first come off it! I'm Alicia!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(0, "David:", "Chris, just very grateful!"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(3, "Chris:", "You're welcome, you take a break, will raise enough strength to kill a go. Alicia, do you have to find other weapons?"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(1, "Alicia:", "I have found some weapons and spare parts, as well as several machines can be used for communication. Other weapons are not bad, is no ammunition!"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(0, "David:", "Weapons on the line, I can fix these weapons, but also to strengthen them and allow them more powerful. Bullets do not worry, I have here a lot."))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(1, "Alicia:", "Great, so that we can successfully kill on the roof!"))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(screen.showDialog(0, "David:", "But now I have to go personally, he called George, was a famous doctor of chemistry students. Prior to his escape in the building when the zombie got separated!"))
								sceneStep++;
						}
						break;
					case 9:
						{
							if(screen.showDialog(3, "Chris:", "Dr. George ?......"))
								sceneStep++;
						}
						break;
					case 10:
						{
							if(screen.showDialog(0, "David:", "Yes ah, Dr. George! You know it?"))
								sceneStep++;
						}
						break;
					case 11:
						{
							if(screen.showDialog(3, "Chris:", "Oh, no, do not know. Just a little familiar."))
								sceneStep++;
						}
						break;
					case 12:
						{
							if(screen.showDialog(0, "David:", "Dr. George, I have a life-saving grace, I must find him!"))
								sceneStep++;
						}
						break;
					case 13:
						{
							if(screen.showDialog(1, "Alicia:", "You are so weak, or take a break and then go again."))
								sceneStep++;
						}
						break;
					case 14:
						{
							if(screen.showDialog(0, "David:", "Can not wait, I'm afraid of something, Dr.!"))
								sceneStep++;
						}
						break;
					case 15:
						{
							if(screen.showDialog(3, "Chris:", "Then you tell me the location of separation, or where he probably will."))
								sceneStep++;
						}
						break;
					case 16:
						{
							if(screen.showDialog(0, "David:", "We separate the 6th floor, his body is not much gun bullets, should not go far in the vicinity."))
								sceneStep++;
						}
						break;
					case 17:
						{
							if(screen.showDialog(3, "Chris:", "Well, you rest, I went to see a come back!"))
								sceneStep++;
						}
						break;
					case 18:
						{
							if(screen.showDialog(0, "David:", "We separate the 6th floor, his body is not much gun bullets, should not go far in the vicinity."))
								sceneStep++;
						}
						break;

					case 19:
						{
							if(screen.showDialog(1, "Alicia:", "Then you take this, good contact."))
							{
								// The banner comes right after the increment in the true branch,
								// so it appears once, when step 19's line is accepted, before step
								// 20's line is first requested.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Get Communicator"
								});
							}
						}
						break;
					case 20:
						{
							if(screen.showDialog(0, "David:", "I am here for you some bullets and weapons, when you have the ability to use more weapons, I can help you transform weapons."))
								sceneStep++;
						}
						break;
					case 21:
						{
							// The activation sits in the closing case, before the reset and
							// release. It runs once for each completed play of scene 11, on the
							// call that returns true. A play left unfinished and cleared with
							// stopScene never reaches it.
							MissionTracker.getInstance().activate();
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 12 has one line at step 0 and closes at step 1, so true comes back on the
			// second call at the earliest.
			case 12:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Now this is the second floor to the sixth floor to see it!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 13 has ten lines at steps 0 to 9 and closes at step 10, so at least eleven
			// calls are needed.
			case 13:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Whew! Finally to the sixth floor of the!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "Dr. George! Dr. George! You nearby?"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "No one, ah, take a look around"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(1, "Alicia:", "Chris, Chris!"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(3, "Chris:", "Receive it, please tell!"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(1, "Alicia:", "David ran, and I no stopping him?"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(3, "Chris:", "Run? A man looking for his doctoral go?"))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(1, "Alicia:", "Yes ah, he said he can not wait. And then take up guns to go out!"))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(screen.showDialog(3, "Chris:", "Heck, he gone? Downstairs and ran toward him?"))
								sceneStep++;
						}
						break;
					case 9:
						{
							if(screen.showDialog(1, "Alicia:", "Well I went to see him. Your own carefully."))
								sceneStep++;
						}
						break;
					case 10:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 14 has one line and closes at step 1; as with every one-line scene, at least
			// two calls are needed.
			case 14:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "How he went to one person out of it! Just said Alicia ran downstairs, I went to the first floor to see it!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 15 has one line at step 0 and closes at step 1.
			case 15:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(0, "David:", "Chris, just! Help me!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 16 has eight lines at steps 0 to 7 and closes at step 8, so at least nine
			// calls are needed.
			case 16:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(0, "David:", "You save my life."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "You're welcome."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(2, "George:", "Hello, young man, thank you come to the rescue."))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "Dr. George you are right?"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(0, "David:", "Yes, this is what I just said Dr George."))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "Where I was not seen you?"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(0, "David:", "Dr. George often appeared in newspapers before, you certainly have seen him! Him, but celebrity."))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(3, "Chris:", "Was such ah! Us back to the security room now!"))
								sceneStep++;
						}
						break;
					case 8:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 17 has 19 lines at steps 0 to 18 and closes at step 19. Only step 2 does more
			// than show a line: it adds a banner when that line finishes.
			case 17:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "You come back, ah, all right!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "All right, do not worry"))
								sceneStep++;
						}
						break;

					case 2:
						{
							if(screen.showDialog(3, "Chris:", "David, I want to ask you one thing."))
							{
								// The banner is tied to the step 2 increment, so it shows once,
								// before step 3's line is first requested.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Chris conspire David ear, whispered"
								});
							}
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "Dr George, how did you find it?"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(0, "David:", "Met half way."))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "He was a man?"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(0, "David:", "Of course, how do you ask?"))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(3, "Chris:", "Oh, nothing, I just think he ran into a zombie in the building, also unharmed quite easy."))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(screen.showDialog(0, "David:", "Oh, really yeah!"))
								sceneStep++;
						}
						break;
					case 9:
						{
							if(screen.showDialog(3, "Chris:", "Well now discuss how to get rooftop bar."))
								sceneStep++;
						}
						break;
					case 10:
						{
							if(screen.showDialog(3, "Chris:", "We must use some other means to successfully reach the rooftop."))
								sceneStep++;
						}
						break;
					case 11:
						{
							if(screen.showDialog(2, "George:", "I can not leave here, I still have unfinished business!"))
								sceneStep++;
						}
						break;
					case 12:
						{
							if(screen.showDialog(0, "David:", "Or quickly flee, PhD! Here so dangerous, but the military would launch air strikes, and that time wanted to run too late."))
								sceneStep++;
						}
						break;
					case 13:
						{
							if(screen.showDialog(2, "George:", "My virus serum samples remained in the laboratory. I have not done the research of serum, I can not just give up."))
								sceneStep++;
						}
						break;
					case 14:
						{
							if(screen.showDialog(3, "Chris:", "Well, you tell me where they are, I get it for you."))
								sceneStep++;
						}
						break;
					case 15:
						{
							if(screen.showDialog(2, "George:", "To the secret room in the sewer. To the current situation, sewer, you will find that come the first chamber."))
								sceneStep++;
						}
						break;
					case 16:
						{
							if(screen.showDialog(1, "Alicia:", "You have also fainted, you must a man out there?"))
								sceneStep++;
						}
						break;
					case 17:
						{
							if(screen.showDialog(3, "Chris:", "If the serum can study Dr. successful, can save a lot of people do."))
								sceneStep++;
						}
						break;
					case 18:
						{
							if(screen.showDialog(2, "George:", "Thank you, Chris. This building went out the door you will see a sewer entrance, go right after the come to an end you will find that the Chamber of Secrets. I wish you good luck."))
								sceneStep++;
						}
						break;
					case 19:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 18 has one line and closes at step 1.
			case 18:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Should be in front of the lid is opened, said Dr entrance. There are so many corpses, or to avoid for the wonderful!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 19 has one line and closes at step 1, so at least two calls are needed.
			case 19:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Ah! It tastes really bad!'ve Got to find things quickly go back to PhD!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 20 has six lines at steps 0 to 5 and closes at step 6, so at least seven calls
			// are needed.
			case 20:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "It should be mentioned that the Chamber of Secrets, Dr.. The original sewer system there such a place."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "These devices and the place I woke up very similar to, ah, what is between them for?"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(2, "George:", "Call Chris, I heard your answer"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "Hello Doctor, I have to place you."))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(2, "George:", "It should be on the inside of the house ...... ...... hereby hereby"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "Hello? Hello? Break, and take a look inside."))
								sceneStep++;
						}
						break;
					case 6:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 21 has three lines at steps 0 to 2 and closes at step 3.
			case 21:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(5, "???:", "Hum ............"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "Who is where?"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "God, ah! Whose dog so big ..."))
								sceneStep++;
						}
						break;
					case 3:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 22 has two lines at steps 0 and 1 and closes at step 2.
			case 22:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Finally get rid of. This is what ......"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "It seems that the Doctor is the information required by the convergence of the back and they had."))
								sceneStep++;
						}
						break;
					case 2:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 23 has 22 lines at steps 0 to 21 and closes at step 22, so at least 23 calls
			// are needed.
			case 23:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "Chris back."))
								sceneStep++;
							// In this scene, break sits inside the case's braces instead of after
							// them. Either way it leaves the inner switch, so control reaches the
							// outer break and then return false, as in the other scenes.
							break;
						}
					case 1:
						{
							if(screen.showDialog(0, "David:", "You are okay."))
								sceneStep++;
							break;
						}
					case 2:
						{
							if(screen.showDialog(2, "George:", "You finally came back, things get it?"))
								sceneStep++;
							break;
						}
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "I'm fine. Doctor, you see, is this it?"))
								sceneStep++;
							break;
						}
					case 4:
						{
							if(screen.showDialog(2, "George:", "Ha ha ha ha, is this, with this I can continue to study the serum."))
								sceneStep++;
							break;
						}
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "Oh, I wish you a speedy come up with the virus in serum. We now look at how to reach the rooftop bar."))
								sceneStep++;
							break;
						}
					case 6:
						{
							if(screen.showDialog(0, "David:", "I have carefully read this building's design. This is a total of 42-storey building, if we walk on the roof killing, fear is a very easy task."))
								sceneStep++;
							break;
						}
					case 7:
						{
							if(screen.showDialog(0, "David:", "We must use some other means to successfully reach the rooftop."))
								sceneStep++;
							break;
						}
					case 8:
						{
							if(screen.showDialog(0, "David:", "I had studied the elevator in this building, it simply will not power, not start it."))
								sceneStep++;
							break;
						}
					case 9:
						{
							if(screen.showDialog(0, "David:", "I think if we can activate the standby power supply, then we have the opportunity to live to the rooftop."))
								sceneStep++;
							break;
						}
					case 10:
						{
							if(screen.showDialog(3, "Chris:", "It seems that the best way now, and do you think?"))
								sceneStep++;
							break;
						}
					case 11:
						{
							if(screen.showDialog(1, "Alicia:", "I agree."))
								sceneStep++;
							break;
						}
					case 12:
						{
							if(screen.showDialog(2, "George:", "So be it."))
								sceneStep++;
							break;
						}
					case 13:
						{
							if(screen.showDialog(0, "David:", "However, there is one thing Chris I need your help."))
								sceneStep++;
							break;
						}
					case 14:
						{
							if(screen.showDialog(3, "Chris:", "What happened?"))
								sceneStep++;
							break;
						}
					case 15:
						{
							if(screen.showDialog(0, "David:", "I need to prepare a supply kit to prevent damage or other accidents."))
								sceneStep++;
							break;
						}
					case 16:
						{
							if(screen.showDialog(3, "Chris:", "Well, where I'm going to do to help you get a toolbox."))
								sceneStep++;
							break;
						}
					case 17:
						{
							if(screen.showDialog(0, "David:", "Dead body may have some things I need, but I'm not sure which of."))
								sceneStep++;
							break;
						}
					case 18:
						{
							if(screen.showDialog(3, "Chris:", "I know, all the zombie's body are likely to take what you want, right?"))
								sceneStep++;
							break;
						}
					case 19:
						{
							if(screen.showDialog(0, "David:", "Ah! Yes!"))
								sceneStep++;
							break;
						}
					case 20:
						{
							if(screen.showDialog(3, "Chris:", "This is no problem, I'll go for a while back."))
								sceneStep++;
							break;
						}
					case 21:
						{
							if(screen.showDialog(0, "David:", "Thank you! I asked for it!"))
								sceneStep++;
							break;
						}
					case 22:
						{
							// The closing case has no break because it returns. Any line added
							// after the return in this block could not be reached and would not
							// compile.
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 24 has one line and closes at step 1.
			case 24:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Things got. Hurry back now!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 25 has three lines at steps 0 to 2 and closes at step 3.
			case 25:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "David, you want the box."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(0, "David:", "Aha! Is this. We start it, control electrical room on the sixth floor."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "Well, let's go, remain vigilant."))
								sceneStep++;
						}
						break;
					case 3:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 26 has one line at step 0 and closes at step 1.
			case 26:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(0, "David:", "In front of the room was electric control room, fast!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 27 has nine lines at steps 0 to 8 and closes at step 9. Steps 2 and 4 each
			// show a banner on the call that finishes their line.
			case 27:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "Finally came to power supply room, and dark outside ah!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(0, "David:", "Wait, I look for where the emergency backup power."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(0, "David:", "Found, I wanted to so high a building can not be no emergency standby power."))
							{
								// The banner goes with the increment, so it shows once and only
								// after step 2's line is accepted.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Power supply room lit up ..."
								});
							}
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "David, this thing can repair it?"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(0, "David:", "No problem, including on me!"))
							{
								// As at step 2, this banner appears once, on the call that moves
								// the scene from step 4 to step 5.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Moment, the power the engine began to turn up ......"
								});
							}
						}
						break;
					case 5:
						{
							if(screen.showDialog(0, "David:", "Finally done! Ha ha!"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(0, "David:", "Now we go to the 7th floor"))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(3, "Chris:", "Why go to 7th floor? 6th floor no lift it?"))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(screen.showDialog(0, "David:", "7, below the power indicator is off. Should be a problem with the circuit, no matter, say on the 7th floor."))
								sceneStep++;
						}
						break;
					case 9:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 28 has four lines at steps 0 to 3 and closes at step 4. Step 2 shows a banner
			// when its line finishes.
			case 28:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "It seems there is time waiting for the elevator down."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(5, "Zombie:", "Woo......Woo......Woo......"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "Well, there is a large group of zombies are gathered around."))
							{
								// The banner is inside the true branch with the increment, so it
								// is not shown again while step 3's line waits.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Before the elevator down to their own to survive."
								});
							}
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "We fast forward elevator!"))
								sceneStep++;
						}
						break;
					case 4:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 29 opens with a step that shows no dialogue, then has two lines at steps 1 and
			// 2, and closes at step 3.
			case 29:
			{
				switch(sceneStep)
				{
					case 0:
						{
							// Step 0 calls showBanner but not showDialog, and its increment is
							// unconditional. The first call always moves to step 1 and returns
							// false, so the first dialogue line is requested on the second call
							// and at least four calls are needed in all.
							screen.showBanner(new String[]
							{
								"",
								"Four escape into the elevator, quickly closed the elevator ..."
							});
							sceneStep++;
							break;
						}
					case 1:
						{
							if(screen.showDialog(1, "Alicia:", "Hope I can reach the roof!"))
								sceneStep++;
							break;
						}
					case 2:
						{
							if(screen.showDialog(0, "David:", "God bless!"))
								sceneStep++;
							break;
						}
					case 3:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 30 has six lines at steps 0 to 5 and closes at step 6. As in scene 23, each
			// break sits inside its case's braces.
			case 30:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "Oh my God! What happened?"))
								sceneStep++;
							break;
						}
					case 1:
						{
							if(screen.showDialog(1, "Alicia:", "Helicopter over! We can not escape it!"))
								sceneStep++;
							break;
						}
					case 2:
						{
							if(screen.showDialog(1, "Alicia:", "Is it!"))
								sceneStep++;
							break;
						}
					case 3:
						{
							if(screen.showDialog(1, "Alicia:", "Chris, is it, that red-eye monster!"))
								sceneStep++;
							break;
						}
					case 4:
						{
							if(screen.showDialog(3, "Chris:", "He found us. Be careful!"))
								sceneStep++;
							break;
						}
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "!!!!"))
								sceneStep++;
							break;
						}
					case 6:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 32 has 31 lines at steps 0 to 30 and closes at step 31, the highest step in
			// any scene. The byte counter holds up to 127, so 31 fits; past 127, sceneStep++ would
			// wrap to -128.
			case 32:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Call, really tough, we have safe! There should be no other monsters!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(1, "Alicia:", "All over! Helicopter destroyed by this monster, it seems we have no hope!"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(1, "Alicia:", "How to do! This is what the monster in the end!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(2, "George:", "This is a variation of impact by strengthening the virus species, than the average zombie to be more powerful."))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(2, "George:", "Dead is not just a sense of ownership of the dead, being affected by the virus instinct of domination."))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(2, "George:", "But they are different, they have been in the process of evolutionary variation, which is that you should be able to see, it is not the same ordinary zombies, in their consciousness will destroy everything and they do not like creatures."))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(2, "George:", "And some variants have evolved, maybe even self-consciousness."))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(2, "George:", "Their capacity is ten times the number of zombies, sometimes organized for action, against a target."))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(screen.showDialog(1, "Alicia:", "Ah ah ... it is not very scary! If only we had met such a monster, that we are not ...!"))
								sceneStep++;
						}
						break;
					case 9:
						{
							if(screen.showDialog(2, "George:", "Ha ha ha ha, evolutionary variation of species entirely, capacity will be above the top of all living things, they can destroy everything!"))
							{
								// The banner runs once, on the call that finishes step 9's line,
								// because it shares the true branch with the increment.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"George eyes showing a trace of light!"
								});
							}
						}
						break;
					case 10:
						{
							if(screen.showDialog(1, "Alicia:", "But we went on how to do? Other death?"))
								sceneStep++;
						}
						break;
					case 11:
						{
							if(screen.showDialog(0, "David:", "Ha ha ha ha!"))
								sceneStep++;
						}
						break;
					case 12:
						{
							if(screen.showDialog(1, "Alicia:", "You can still smile ah."))
								sceneStep++;
						}
						break;
					case 13:
						{
							if(screen.showDialog(0, "David:", "Great, contact the equipment on the aircraft also saved, as long as repair is good, might be able to get in touch with the outside world."))
								sceneStep++;
						}
						break;
					case 14:
						{
							if(screen.showDialog(1, "Alicia:", "Ah, that wonderful!"))
							{
								// This banner shows once, on the call that moves the scene from
								// step 14 to step 15.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"After a moment"
								});
							}
						}
						break;
					case 15:
						{
							if(screen.showDialog(0, "David:", "Yeah! Done!"))
								sceneStep++;
						}
						break;
					case 16:
						{
							if(screen.showDialog(0, "David:", "Anyone? Someone there?"))
								sceneStep++;
						}
						break;
					case 17:
						{
							if(screen.showDialog(-1, "Military:", "Hereby ... received, here is the Marine Corps ... hereby ..."))
								sceneStep++;
						}
						break;
					case 18:
						{
							if(screen.showDialog(0, "David:", "We are the survivors of Raccoon City, the distant angle of the helicopter destroyed the building, rescue personnel on the plane all the fallen,"))
								sceneStep++;
						}
						break;
					case 19:
						{
							if(screen.showDialog(0, "David:", "Now how are we to do?"))
								sceneStep++;
						}
						break;
					case 20:
						{
							if(screen.showDialog(-1, "Military:", "Hereby ... how can it be, I am sorry ... the sand ... we're now only ..."))
								sceneStep++;
						}
						break;
					case 21:
						{
							if(screen.showDialog(-1, "Military:", "Only the helicopter parked in the Raccoon City Airport ... hereby ..."))
								sceneStep++;
						}
						break;
					case 22:
						{
							if(screen.showDialog(-1, "Military:", "Time is 13:00 tomorrow afternoon ... we will ... ... hereby"))
								sceneStep++;
						}
						break;
					case 23:
						{
							if(screen.showDialog(-1, "Military:", "Stay for an hour, air strikes in the 14:30 start and I hope you can catch ... ... ... hereby to"))
								sceneStep++;
						}
						break;
					case 24:
						{
							if(screen.showDialog(-1, "Military:", "The end of the call ... hereby ..."))
								sceneStep++;
						}
						break;
					case 25:
						{
							if(screen.showDialog(1, "Alicia:", "This time we have saved, just, just, we will not rush too anxious."))
								sceneStep++;
						}
						break;
					case 26:
						{
							if(screen.showDialog(3, "Chris:", "From the map view, or some distance to the past, so many corpses on the road, plus we have no means of transportation, try it ..."))
								sceneStep++;
						}
						break;

					case 27:
						{
							if(screen.showDialog(3, "Chris:", "David, now converted to trouble you to help more and more arms and ammunition, good against those zombie."))
								sceneStep++;
						}
						break;
					case 28:
						{
							if(screen.showDialog(0, "David:", "No problem, including on me."))
								sceneStep++;
						}
						break;

					case 29:
						{
							if(screen.showDialog(3, "Chris:", "Well, we from the street directly to the airport."))
								sceneStep++;
						}
						break;

					case 30:
						{
							if(screen.showDialog(1, "Alicia:", "We return to the Security Room for yourself!"))
							{
								// This banner belongs to the last line, step 30. It is shown on
								// the call that finishes that line, and the next call then reaches
								// the close at step 31, which hides the dialog.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"The group returned to the security room. Screen directly jump back to the security room."
								});
							}
						}
						break;
					case 31:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 33 has five lines at steps 0 to 4 and closes at step 5, with each break placed
			// inside the case's braces.
			case 33:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "Chris Ready? It go!"))
								sceneStep++;
							break;
						}
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "Leave this terrible place!"))
								sceneStep++;
							break;
						}
					case 2:
						{
							if(screen.showDialog(2, "George:", "From the street to the airport?"))
								sceneStep++;
							break;
						}
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "Yes."))
								sceneStep++;
							break;
						}
					case 4:
						{
							if(screen.showDialog(2, "George:", "Okay, go!"))
								sceneStep++;
							break;
						}
					case 5:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 34 has one line and closes at step 1.
			case 34:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Fast walking in front of the aisle!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 35 has eight lines at steps 0 to 7 and closes at step 8, so at least nine
			// calls are needed.
			case 35:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(2, "George:", "It seems that being the case ah!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(1, "Alicia:", "How to do it? The packed blocked the road."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(0, "David:", "Regardless of it! Killed in the past!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "Useless, where too many zombie, and kill in the past is impossible."))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(2, "George:", "Chris, do you have a skeleton key"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "Yes. In!"))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(2, "George:", "Come with me. To sewer chamber, this key can open a channel leading to the subway station. Subway station directly to the airport!"))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(3, "Chris:", "It go!"))
								sceneStep++;
						}
						break;
					case 8:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 36 has five lines at steps 0 to 4 and closes at step 5. Step 2 shows a banner
			// when its line finishes.
			case 36:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(2, "George:", "Is here."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(1, "Alicia:", "There are several black monsters!"))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "Heck, is that they, one is enough difficult to deal with!"))
							{
								// The banner is shown once, together with the move from step 2 to
								// step 3.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Transfiguration"
								});
							}
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "......"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(3, "Chris:", "This will do. And you fight it!"))
								sceneStep++;
						}
						break;
					case 5:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 37 has three lines at steps 0 to 2 and closes at step 3. Step 1 shows a banner
			// on the call that finishes its line.
			case 37:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(3, "Chris:", "Easy!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(2, "George:", "Well, leave quickly. Do not wait!"))
							{
								// The banner shares the true branch with the increment, so it
								// appears once, before step 2's line is first requested.
								sceneStep++;
								screen.showBanner(new String[]
								{
									"",
									"Dr. George uses the skeleton key."
								});
							}
						}
						break;
					case 2:
						{
							if(screen.showDialog(2, "George:", "Estimates are not passed no time to subway station back! You need to consider carefully!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 38 has one line and closes at step 1.
			case 38:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(2, "George:", "Through the subway station is the airport, fast to keep up!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// Scene 39 has 17 lines at steps 0 to 16 and closes at step 17. Steps 0 and 1 wrap
			// their increment in braces, which behaves the same as the unbraced form used
			// elsewhere.
			case 39:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(1, "Alicia:", "We finally went to the airport, and great. Look, pick our plane!"))
							{
								sceneStep++;
							}
						}
						break;
					case 1:
						{
							if(screen.showDialog(0, "David:", "Ah"))
							{
								sceneStep++;
							}
						}
						break;
					case 2:
						{
							if(screen.showDialog(3, "Chris:", "????"))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "!!!!"))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(0, "David:", "Doctor?"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(2, "George:", "Ha ha ha, you who can not walk."))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(screen.showDialog(0, "David:", "Doctor, how do you?"))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(2, "George:", "Until now, I know how to improve these viruses."))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(screen.showDialog(2, "George:", "The fact that I created a Resident Evil, and Chris, I just let you do a little experiment to detect a bit of my children fighting strength, ha ha ha ha!"))
								sceneStep++;
						}
						break;
					case 9:
						{
							if(screen.showDialog(2, "George:", "I have to thank you for working so hard for me to provide such a detailed real data! Also allows me to witness their weaknesses. I will not live up to your good intentions it!"))
								sceneStep++;
						}
						break;
					case 10:
						{
							if(screen.showDialog(3, "Chris:", "No wonder I always feel that your voice is so familiar, but it was caught you sent me to the lab."))
								sceneStep++;
						}
						break;
					case 11:
						{
							if(screen.showDialog(0, "David:", "Dr, how is this going, this is true?"))
								sceneStep++;
						}
						break;
					case 12:
						{
							if(screen.showDialog(2, "George:", "David, calm down, do not be so impulsive. If you are willing to follow me, so I rule the world, the not ill-treat you."))
								sceneStep++;
						}
						break;

					case 13:
						{
							if(screen.showDialog(0, "David:", "Shut up! Bastard, you killed so many people!!! I'll kill you!"))
								sceneStep++;
						}
						break;
					case 14:
						{
							if(screen.showDialog(2, "George:", "Do not blame me it was time for me to personally experience the power of the perfect virus."))
								sceneStep++;
						}
						break;
					case 15:
						{
							if(screen.showDialog(3, "Chris:", "We care."))
								sceneStep++;
						}
						break;

					case 16:
						{
							if(screen.showDialog(2, "George:", "Are not prepared!"))
								sceneStep++;
						}
						break;
					case 17:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
		// Scene 41 has eight lines at steps 0 to 7 and closes at step 8, so at least nine calls
		// are needed.
		case 41:
			{
				switch(sceneStep)
				{
					case 0:
						{
							if(screen.showDialog(2, "George:", "Well ... this, this is impossible. I spent spent his whole life to finding out the failure of the virus is not!"))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(screen.showDialog(3, "Chris:", "George, you do not struggle, your death is up."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(screen.showDialog(2, "George:", "Hum, poor mortals! Do not take the kind of looked at me! I know you are thinking, do you think so simple to end? No, obviously not. Infected the city is just \"company\" of a massive project stepping stone to it, your resistance to these ridiculous the \"Company\" is not worth mentioning, death will be your only destination."))
								sceneStep++;
						}
						break;
					case 3:
						{
							if(screen.showDialog(3, "Chris:", "Company? What companies? George, you gave me clear."))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(screen.showDialog(2, "George:", "Ha ha ha ha! My death was nothing, \"the company\" will be developed more powerful and wild virus, the world will end in pain and death. And I will be in the new world a new life."))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(screen.showDialog(3, "Chris:", "What company in the end, George!"))
								sceneStep++;
						}
						break;

					case 6:
						{
							if(screen.showDialog(2, "George:", "Back when ... I ... ... the ... time ... waiting, I re ... ... will ... ... new ... integration rule !!!!!!"))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(screen.showDialog(2, "George:", "Ah !!!!!!!!!!!!!!!!!!!!!!!!!"))
								sceneStep++;
						}
						break;
					case 8:
						{
							sceneStep = 0;
							screen.hideDialog();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
			// The label is a named constant, not a literal. Java requires it to be a constant
			// expression assignable to byte and different from every other label in this switch,
			// or the switch does not compile.
			case SubtitleBox.ENDING:
			{
				// the closing scene talks through the subtitle box instead of the game screen
				SubtitleBox sub = SubtitleBox.getInstance();
				// Scene SubtitleBox.ENDING has eleven lines at steps 0 to 10 and closes at step
				// 11. screen was still fetched and cast at the top of the method, but this branch
				// never uses it.
				switch(sceneStep)
				{
					case 0:
						{
							// A true result from showLine advances the step, and false repeats the
							// same line on the next call, just as showDialog does in the other
							// scenes.
							if(sub.showLine(1, "Alicia:", "Over."))
								sceneStep++;
						}
						break;
					case 1:
						{
							if(sub.showLine(3, "Chris:", "If George says is true, then this world is still shrouded in the threat of the virus."))
								sceneStep++;
						}
						break;
					case 2:
						{
							if(sub.showLine(0, "David:", "Come on! Right! Do not think about it! At least for now sleep peacefully feel, is not it? Ah!!! I'm exhausted!"))
								sceneStep++;
						}
						break;
					case 3:
						{
							// This line and step 5 pass -1 as the first argument; showLine
							// receives it unchanged.
							if(sub.showLine(-1, "???:", "Hello, young man."))
								sceneStep++;
						}
						break;
					case 4:
						{
							if(sub.showLine(3, "Chris:", "Who are you?"))
								sceneStep++;
						}
						break;
					case 5:
						{
							if(sub.showLine(-1, "???:", "If you can live off the plane, then you will always know who I am, and goodbye."))
								sceneStep++;
						}
						break;
					case 6:
						{
							if(sub.showLine(3, "Chris:", "David, your eyes ..."))
								sceneStep++;
						}
						break;
					case 7:
						{
							if(sub.showLine(0, "David:", "My eyes? My eyes how?"))
								sceneStep++;
						}
						break;
					case 8:
						{
							if(sub.showLine(1, "Alicia:", "Ah !!!!!!!!!!!!!!!!!!"))
								sceneStep++;
						}
						break;
					case 9:
						{
							if(sub.showLine(0, "David:", "How the?"))
								sceneStep++;
						}
						break;
					case 10:
						{
							if(sub.showLine(3, "Chris:", "Red eyes!"))
								sceneStep++;
						}
						break;
					case 11:
						{
							// The counter is reset before sub.close, so the controller is back at
							// step 0 when true is returned.
							sceneStep = 0;
							// sub.close takes the place of screen.hideDialog in this scene's
							// close; the game screen's dialog is not touched on this path.
							sub.close();
							GameScreen.sceneLock.release();
							return true;
						}
				}
			}
			break;
		}
		// Reached by every call that does not close a scene: a line shown or repeated, a step with
		// no matching case, or a scene id with no label. sceneLock.release is not called on any of
		// these paths.
		return false;
	}
}
