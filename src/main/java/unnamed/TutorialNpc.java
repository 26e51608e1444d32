/*
 * Runs a tutorial character's conversations. Each call to handleDialog advances one step of a talk
 * chosen by topic, or by quest id for any other topic; a step shows a line, offers a quest through
 * the offer screen, or checks and closes that quest. The step counter and the marker mode are
 * static, so every instance shares them, and getStep and setStep carry the step to and from the
 * archive. think runs between talks and moves the controller's topic on once the player has done
 * what the last hint asked. paint draws the base character and then, depending on mode, a marker
 * frame above the head.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import game.engine.core.BaseScreen;
import game.engine.core.PakSprite;

public final class TutorialNpc
		extends NpcBase {
	/**
	 * Index 0 to 5 of the random hint picked for the current small talk; -1 means none is picked
	 * yet, so the next small talk draws one.
	 */
	private byte tipIndex = -1;
	/**
	 * Position inside the current conversation, shared by all instances; when showDialog returns
	 * false the step stays, so the same line is tried again on the next call.
	 */
	private static int step;
	/**
	 * Marker above the head: 0 draws nothing, 1 draws sprite frame 7, 2 draws sprite frame 8, as
	 * chosen in paint.
	 */
	private static int mode = 0;

	/**
	 * Loads the character sprite pack and builds two animation slots; the marker frames used in
	 * paint come from the same sprite.
	 */
	public TutorialNpc(Player player) {
		super(player);
		this.sprite = PakSprite.load(null, "NPC.pak", true, 1);
		AnimationSlot[] slots = new AnimationSlot[]{new AnimationSlot(this, (byte) 2, (byte) -1, (byte) 0, (byte) 0), new AnimationSlot(this, (byte) 3, (byte) -1, (byte) 0, (byte) 0)};
		this.animations = slots;
		this.kind = 9;
		super.state = 0;
	}

	/**
	 * Between talks her topic moves on: once Chris walks after her movement hint she asks about the
	 * physical pharmacy, and once he carries the communicator her advice gives way to the missions.
	 */
	public final void think(Player player) {
		// While a talk holds the scene, topic changes wait so they cannot cut into it.
		if (GameScreen.sceneLock.isHeld()) {
			return;
		}
		// step is 1 here only after the movement hint in topic 0 has been closed, so walking
		// proves the hint was followed; step goes back to 0 so topic 1 starts at its first line.
		if (GameScreen.controller.topic == 0 && step == 1 && player.isWalking()) {
			step = 0;
			GameScreen.controller.setTopic(1);
			setMarkerAvailable();
		} else if (GameScreen.controller.topic == 3 && MissionTracker.getInstance().enabled) {
			GameScreen.controller.setTopic(4);
		}
	}

	public final void onPointer(int x, int y) {
		this.setPosition(x, y);
	}

	public final void takeDamage(int damage) {
	}

	/**
	 * Topics 0 to 3 form the fixed tutorial chain; any other topic falls to the questId switch,
	 * where ids 4, 5 and 6 each run a quest and anything else gives a random hint. Quest talks
	 * share one pattern: show the request and stage nextQuest, open the offer screen, then on
	 * later talks check the confirmation and either close a finished quest or step back to check
	 * again.
	 */
	public final void handleDialog(int topic, int questId) {
		GameScreen screen;
		screen = (GameScreen) Zombie.screens[6];
		// Held on every call; only the steps that end a talk or hand over to the offer screen
		// release it, so think stays idle while a line is on screen.
		GameScreen.sceneLock.hold();
		switch (topic) {
			case 0: {
				GameScreen.controller.setTopic(topic);
				switch (step) {
					case 0: {
						if (!screen.showDialog(1, "艾丽西亚:", "Haha you finally wake up, how are you feeling? You have sleeping for several hours.")) break;
						++step;
						break;
					}
					case 1: {
						String text;
						if (BaseScreen.isTouchScreen()) {
							text = "貌似你行动还不太灵活,先热热身吧!触摸以你为中心的4个方向你就可以移动,试试看";
						} else {
							text = "Looks like you are not very flexible operation, the first warm up now! Press the number Key 2468 Or the arrow keys can move, give it a try.";
						}
						if (!screen.showDialog(1, "艾丽西亚:", text)) break;
						++step;
						break;
					}
					case 2: {
						screen.hideDialog();
						GameScreen.sceneLock.release();
						// Closing the movement hint leaves step at 1 rather than 0, which is the
						// signal think waits for before moving to topic 1.
						step = 1;
						break;
					}
					case 3: {
						step = 0;
						GameScreen.controller.advanceStory();
						GameScreen.sceneLock.release();
					}
				}
				break;
			}
			case 1: {
				switch (step) {
					case 0: {
						if (!screen.showDialog(1, "艾丽西亚:", "Doing well, there are things that please you, I want some physical agents, Professor George, that you can go buy some come? About 10 bottles is enough, this is some money, George Professor, a man standing in the corner.")) break;
						++step;
						break;
					}
					case 1: {
						if (!screen.showDialog(1, "艾丽西亚:", "There is a need to explain things when you give up the task and the task-related props will disappear Oh, please be cautious.")) break;
						++step;
						// The quest is staged here, one step before step 2 opens the offer screen
						// that shows it.
						Assets.instance.nextQuest = new PhysicalPharmacyTask();
						break;
					}
					case 2: {
						// Slot 15 is filled with the offer screen before it is requested, and the
						// lock is released because control now passes to that screen.
						Zombie.screens[15] = QuestOfferScreen.getInstance();
						screen.requestCode(15);
						GameScreen.sceneLock.release();
						screen.hideDialog();
						++step;
						break;
					}
					case 3: {
						// On the talk after the offer: if it was confirmed and a quest is held, a
						// finished quest goes to step 4 to be closed and an unfinished one to step
						// 5; otherwise the offer counts as declined and the chain restarts at step
						// 0.
						if (QuestOfferScreen.getInstance().isConfirmed() && GameScreen.player.quest != null) {
							GameScreen.controller.setTopic(topic);
							if (GameScreen.player.quest.isDone()) {
								if (!screen.showDialog(1, "艾丽西亚:", "谢谢你,克里斯,剩下的都给你吧.")) break;
								++step;
								break;
							}
							if (!screen.showDialog(1, "艾丽西亚:", "没有买到吗?")) break;
							step += 2;
							break;
						}
						GameScreen.sceneLock.release();
						step = 0;
						break;
					}
					case 4: {
						screen.hideDialog();
						GameScreen.player.quest.onComplete();
						screen.showBanner(GameScreen.player.quest.getStageText(2));
						// The quest is over; next she asks about safety first.
						GameScreen.player.abandonQuest();
						// Topic 2 and the marker are set directly here, since think only handles
						// the moves out of topics 0 and 3.
						GameScreen.controller.setTopic(2);
						setMarkerAvailable();
						GameScreen.sceneLock.release();
						GameScreen.controller.advanceStory();
						step = 0;
						break;
					}
					case 5: {
						screen.hideDialog();
						GameScreen.sceneLock.release();
						// From 5 back to 3, so the next talk checks again whether the quest is
						// done.
						step -= 2;
					}
				}
				break;
			}
			case 2: {
				GameScreen.controller.setTopic(topic);
				switch (step) {
					case 0: {
						if (!screen.showDialog(1, "艾丽西亚:", "还有一件事情,我们刚才发现一群丧尸在附近游荡,你去把他们干掉吧.危险的时候我们会帮你的.")) break;
						++step;
						Assets.instance.nextQuest = new SafetyFirstTask();
						break;
					}
					case 1: {
						screen.hideDialog();
						GameScreen.sceneLock.release();
						Zombie.screens[15] = QuestOfferScreen.getInstance();
						screen.requestCode(15);
						++step;
						break;
					}
					case 2: {
						// If confirmed, the weapon line comes next and step 3 then shows the
						// weapon-switch controls.
						if (QuestOfferScreen.getInstance().isConfirmed()) {
							if (!screen.showDialog(1, "艾丽西亚:", "But you can not be used as weapons, and David for a number of new weapons, let me turn to you, he's looking for his unthinking wrench it, take it!")) break;
							++step;
							break;
						}
						// Declined: the opening line is shown again, and once it shows, step
						// returns to 1 so the next talk reopens the offer screen.
						GameScreen.sceneLock.release();
						if (screen.showDialog(1, "艾丽西亚:", "还有一件事情,我们刚才发现一群丧尸在附近游荡,你去把他们干掉吧.危险的时候我们会帮你的.")) {
							step = 1;
						}
						break;
					}
					case 3: {
						String text;
						if (BaseScreen.isTouchScreen()) {
							text = "拥有多个武器的时候,触摸右上角的武器图标,可以在武器间快速切换";
						} else {
							text = "拥有多个武器的时候左软键打开背包可以装备新的武器,或者按虚拟键A键在武器间快速切换";
						}
						if (!screen.showDialog(1, "艾丽西亚:", text)) break;
						++step;
						break;
					}
					case 4: {
						screen.hideDialog();
						// The quest is activated and its stage 1 text shown only when one is held;
						// the lock is released either way.
						if (GameScreen.player.quest != null) {
							GameScreen.player.quest.onActivate();
							screen.showBanner(GameScreen.player.quest.getStageText(1));
						}
						GameScreen.sceneLock.release();
						++step;
						break;
					}
					case 5: {
						// With no quest held, this topic starts over from its opening line.
						if (GameScreen.player.quest == null) {
							GameScreen.sceneLock.release();
							step = 0;
							break;
						}
						if (GameScreen.player.quest.isDone()) {
							if (!screen.showDialog(1, "艾丽西亚:", "已经回来了啊!辛苦你了!大卫好像有事情找你.")) break;
							++step;
							break;
						}
						if (!screen.showDialog(1, "艾丽西亚:", "它们就在楼梯附近,走过去就能看到了,请小心.")) break;
						// Not done yet: 5 + 2 gives 7, which only closes the reminder and steps
						// back to 5.
						step += 2;
						break;
					}
					case 6: {
						screen.hideDialog();
						screen.showBanner(GameScreen.player.quest.getStageText(2));
						GameScreen.player.quest.onComplete();
						GameScreen.player.abandonQuest();
						GameScreen.controller.advanceStory();
						GameScreen.sceneLock.release();
						// Topic 3 is set here; think moves it on to 4 once the mission tracker is
						// enabled.
						GameScreen.controller.setTopic(3);
						step = 0;
						break;
					}
					case 7: {
						screen.hideDialog();
						step -= 2;
						GameScreen.sceneLock.release();
					}
				}
				break;
			}
			case 3: {
				GameScreen.controller.setTopic(topic);
				switch (step) {
					case 0: {
						if (!screen.showDialog(1, "艾丽西亚:", "Professor David and George will provide a variety of weapons and props for you, always look at Kane!")) break;
						++step;
						break;
					}
					case 1: {
						screen.hideDialog();
						GameScreen.sceneLock.release();
						// Back to 0, so this same line repeats on every later talk in topic 3.
						step = 0;
					}
				}
				break;
			}
			default: {
				// Each quest id below follows the same five steps: 0 stages the quest, 1 opens the
				// offer, 2 checks it, 3 closes a finished quest, 4 steps back to 2.
				switch (questId) {
					case 4: {
						switch (step) {
							case 0: {
								if (!screen.showDialog(1, "艾丽西亚:", "大卫现在需要一些零件,他们都被装在一种深蓝色的箱子里,如果你有发现这样的箱子你顺道拿一些回来吧.")) break;
								++step;
								Assets.instance.nextQuest = new CollectPartsTask();
								break;
							}
							case 1: {
								Zombie.screens[15] = QuestOfferScreen.getInstance();
								screen.requestCode(15);
								GameScreen.sceneLock.release();
								screen.hideDialog();
								++step;
								break;
							}
							case 2: {
								if (QuestOfferScreen.getInstance().isConfirmed() && GameScreen.player.quest != null) {
									GameScreen.controller.setTopic(topic);
									if (GameScreen.player.quest.isDone()) {
										if (!screen.showDialog(1, "艾丽西亚:", "Ah, that is, that, you've worked hard!")) break;
										++step;
										break;
									}
									if (!screen.showDialog(1, "艾丽西亚:", "没有找到吗?")) break;
									step += 2;
									break;
								}
								// Declined, or no quest held: the lock is released and step
								// returns to 0, so the next talk repeats the request.
								GameScreen.sceneLock.release();
								step = 0;
								break;
							}
							case 3: {
								screen.hideDialog();
								GameScreen.player.quest.onComplete();
								screen.showBanner(GameScreen.player.quest.getStageText(2));
								GameScreen.player.abandonQuest();
								GameScreen.sceneLock.release();
								GameScreen.controller.advanceStory();
								step = 0;
								break;
							}
							case 4: {
								screen.hideDialog();
								GameScreen.sceneLock.release();
								// From 4 back to 2, so the next talk checks again whether the
								// quest is done.
								step -= 2;
							}
						}
						break;
					}
					case 5: {
						switch (step) {
							case 0: {
								if (!screen.showDialog(1, "艾丽西亚:", "Chris, we quickly finished the medicine, can you bring back some? Also, if you find a props box, then get it back, that there may be things that professors can use to, so you can make more syrup was.")) break;
								++step;
								Assets.instance.nextQuest = new DrugReserveTask();
								break;
							}
							case 1: {
								Zombie.screens[15] = QuestOfferScreen.getInstance();
								screen.requestCode(15);
								GameScreen.sceneLock.release();
								screen.hideDialog();
								++step;
								break;
							}
							case 2: {
								if (QuestOfferScreen.getInstance().isConfirmed() && GameScreen.player.quest != null) {
									GameScreen.controller.setTopic(topic);
									if (GameScreen.player.quest.isDone()) {
										if (!screen.showDialog(1, "艾丽西亚:", "Ah, that is, that, you've worked hard!")) break;
										++step;
										break;
									}
									if (!screen.showDialog(1, "艾丽西亚:", "没有买到吗?")) break;
									step += 2;
									break;
								}
								GameScreen.sceneLock.release();
								step = 0;
								break;
							}
							case 3: {
								screen.hideDialog();
								GameScreen.player.quest.onComplete();
								screen.showBanner(GameScreen.player.quest.getStageText(2));
								GameScreen.player.abandonQuest();
								GameScreen.sceneLock.release();
								GameScreen.controller.advanceStory();
								step = 0;
								break;
							}
							case 4: {
								screen.hideDialog();
								GameScreen.sceneLock.release();
								step -= 2;
							}
						}
						break;
					}
					case 6: {
						switch (step) {
							case 0: {
								if (!screen.showDialog(1, "艾丽西亚:", "Chris, a lot of zombies near the dog. They are too dangerous, we have not blocked action here, please help us.")) break;
								++step;
								Assets.instance.nextQuest = new HorribleZombieDogTask();
								break;
							}
							case 1: {
								Zombie.screens[15] = QuestOfferScreen.getInstance();
								screen.requestCode(15);
								GameScreen.sceneLock.release();
								screen.hideDialog();
								++step;
								break;
							}
							case 2: {
								if (QuestOfferScreen.getInstance().isConfirmed() && GameScreen.player.quest != null) {
									GameScreen.controller.setTopic(topic);
									if (GameScreen.player.quest.isDone()) {
										if (!screen.showDialog(1, "艾丽西亚:", "Ah, that is, that, you've worked hard!")) break;
										++step;
										break;
									}
									if (!screen.showDialog(1, "艾丽西亚:", "没有买到吗?")) break;
									step += 2;
									break;
								}
								GameScreen.sceneLock.release();
								step = 0;
								break;
							}
							case 3: {
								screen.hideDialog();
								GameScreen.player.quest.onComplete();
								screen.showBanner(GameScreen.player.quest.getStageText(2));
								GameScreen.player.abandonQuest();
								GameScreen.sceneLock.release();
								GameScreen.controller.advanceStory();
								// This quest alone also clears questActive after the story advances
								// (abandonQuest has refreshed the quest list).
								Assets.instance.questActive = false;
								// Called after questActive is cleared, so the refresh sees the
								// flag as false.
								MissionTracker.getInstance().refresh();
								step = 0;
								break;
							}
							case 4: {
								screen.hideDialog();
								GameScreen.sceneLock.release();
								step -= 2;
							}
						}
						break;
					}
					default: {
						// Hints use only steps 0 and 1, so any larger step left over from another
						// chain is reset and the talk falls into the hint.
						if (step > 1) {
							step = 0;
						}
						switch (step) {
							case 0: {
								// pick one random hint per conversation
								if (this.tipIndex == -1) {
									// The >>> 1 clears the sign bit, so the remainder stays in 0
									// to 5 even for negative draws; for example -1 becomes
									// 2147483647, and 2147483647 % 6 is 1.
									this.tipIndex = (byte) ((Assets.instance.random.nextInt() >>> 1) % 6);
								}
								// The index is kept until step 1 clears it, so a line that fails
								// to show is retried with the same hint rather than a new one.
								switch (this.tipIndex) {
									case 5: {
										if (!screen.showDialog(1, "艾丽西亚:", "太刀升级后可以多段攻击哦")) break;
										step = 1;
										break;
									}
									case 4: {
										if (!screen.showDialog(1, "艾丽西亚:", "Your pistol magazine with a limitless")) break;
										step = 1;
										break;
									}
									case 3: {
										if (!screen.showDialog(1, "艾丽西亚:", "暂时不需要的东西你可以把它放在储物箱中")) break;
										step = 1;
										break;
									}
									case 2: {
										if (!screen.showDialog(1, "艾丽西亚:", "学习\"军火专家\"后,就可以在武器商店升级武器了")) break;
										step = 1;
										break;
									}
									case 1: {
										if (!screen.showDialog(1, "艾丽西亚:", "After the upgrade do not forget to learn new skills")) break;
										step = 1;
										break;
									}
									case 0: {
										if (!screen.showDialog(1, "艾丽西亚:", "Injured using the syrup please open the bag Oh")) break;
										step = 1;
										break;
									}
								}
								break;
							}
							case 1: {
								screen.hideDialog();
								GameScreen.sceneLock.release();
								step = 0;
								// Clearing the index lets the next small talk draw a fresh hint.
								this.tipIndex = -1;
								break;
							}
							// Only a negative step can reach here; it just releases the lock.
							default: {
								GameScreen.sceneLock.release();
							}
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * The marker setters only change mode, and paint shows the change on the next frame it draws.
	 */
	public static void setMarkerAvailable() {
		mode = 1;
	}

	public static void setMarkerInProgress() {
		mode = 2;
	}

	/**
	 * Ends the current talk from outside the dialog: it resets step, advances the story and
	 * releases the scene lock, as the closing steps above do.
	 */
	public static void resetDialog() {
		step = 0;
		GameScreen.controller.advanceStory();
		GameScreen.sceneLock.release();
	}

	public static void hideMarker() {
		mode = 0;
	}

	/**
	 * Clears both shared statics without touching the scene lock or the story.
	 */
	public static void resetAll() {
		step = 0;
		mode = 0;
	}

	/**
	 * The base is drawn first so the marker sits on top, 70 pixels above the character's position
	 * shifted by the origin x, y; flipped only affects the base drawing.
	 */
	public final void paint(Graphics g, int x, int y, boolean flipped) {
		super.paint(g, x, y, flipped);
		switch (mode) {
			case 1: {
				this.sprite.drawFrame(g, 7, x + this.getX(), y + this.getY() - 70, 0);
				break;
			}
			case 2: {
				this.sprite.drawFrame(g, 8, x + this.getX(), y + this.getY() - 70, 0);
				break;
			}
		}
	}

	/**
	 * Exposes the shared step so it can be archived and later handed back to setStep.
	 */
	public static int getStep() {
		return step;
	}

	/** Puts her talk back at the step the archive kept. */
	static void setStep(final int archived) {
		step = archived;
	}
}
