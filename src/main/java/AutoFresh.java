/**
 * Runs the game loop on its own thread: each pass reads the static state and key flags on
 * GameCanvas, runs either one frame of the current state or one step of a pending state switch,
 * then renders and repaints the canvas. A state asks for a switch by setting nextState and a
 * nonzero switchCountdown. From then on run hands every frame to updateState, and no state logic
 * runs until the countdown is back at 0. The loop repeats while GameCanvas.running is set. The
 * exit paths clear it, call game.quit and return.
 */
public class AutoFresh extends Thread {
	/**
	 * Canvas that does the loading, updating and drawing; the shared game state itself lives in
	 * static GameCanvas fields.
	 */
	GameCanvas screen = null;

	Game game = null;

	/**
	 * Replaced by a new Menu each time main menu entry 0 or 7 opens one; only the latest reference
	 * is kept.
	 */
	Menu menu;

	/**
	 * Used only by throttle. It starts at 0, so the first delta is the whole epoch time, which is
	 * far larger than any int frameTime, and that call sleeps 1 ms.
	 */
	long lastTick;

	long currentTime;

	/**
	 * control(2) is called while paused, control(1) on resuming, and stopAll when sound is
	 * switched off, on quit and before opening the menu from gameplay.
	 */
	SoundPlayer sound;

	/**
	 * Only stores the references; nothing runs until the thread is started.
	 */
	public AutoFresh(GameCanvas canvas, Game game) {

		System.out.println("AutoFresh()");

		screen = canvas;

		this.game = game;

	}

	/**
	 * Sleeps the given number of milliseconds. An interruption is printed and swallowed, so the
	 * caller simply goes on early.
	 */
	public void pause(long time) {

		try {

			Thread.sleep(time);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * lastTick is read before the sleep, so the next delta counts that sleep as well as the work
	 * after it. Example with frameTime 80: if the previous call slept 50 and 30 ms of work
	 * followed, delta is 80 and this call sleeps 0.
	 */
	protected void throttle() {

		currentTime = System.currentTimeMillis();

		long delta = currentTime - lastTick;

		// Sleeps whatever is left of the frameTime budget, e.g. with a budget of 80 ms and 30 ms
		// spent it sleeps 50. Over budget it sleeps 1 ms.
		int sleepTime = GameCanvas.frameTime - (int) delta;

		// At exactly frameTime the sleep is 0 ms. Above it the clamp to 1 keeps Thread.sleep from
		// getting a negative value, which it would reject.
		if (delta > GameCanvas.frameTime)
			sleepTime = 1;

		try {

			Thread.sleep(sleepTime);

		} catch (Exception e) {

			e.printStackTrace();

		}

		lastTick = currentTime;

	}

	/**
	 * Called once per frame by run, only while switchCountdown is nonzero. A switch started at 3
	 * takes three frames. State 0 starts its switch at 2, which skips the waiting frame.
	 */
	public void updateState() {

		// switchCountdown counts a pending switch down over three frames. At 3 it only waits, at 2 it runs
		// the entry action of nextState and makes it current, and at 1 it clears changeStep and
		// realigns.
		if (GameCanvas.switchCountdown == 3) {
			GameCanvas.switchCountdown--;
		} else if (GameCanvas.switchCountdown == 2) {
			GameCanvas.switchCountdown--;
			if (GameCanvas.nextState == 0) {
				// A switch to state 0 ends the countdown here, so the switchCountdown == 1 step and
				// alignToPlayer are skipped.
				GameCanvas.switchCountdown = 0;

			} else if (GameCanvas.nextState == 1) {
				// stateTimer is reset so that loading state 14 counts from 0 and reaches its
				// checks at frames 2, 40 and 48.
				GameCanvas.nextState = 14;
				GameCanvas.stateTimer = 0;


			} else if (GameCanvas.nextState == 12) {
				// Only phases 2 and 0 do anything here. State 12 then hands over to state 1 on its
				// first frame without another countdown.
				if (GameCanvas.phase == 2) {


					screen.readInforImage();

				} else if (GameCanvas.phase == 0) {

					screen.clearInforImage();

				}
			} else if (GameCanvas.nextState == 3) {
				GameCanvas.menuSlide = 320;
			} else if (GameCanvas.nextState == 6) {
			} else if (GameCanvas.nextState == 7) {
			} else if (GameCanvas.nextState == 8) {
				// Splits a fixed help text into the pages that state 8 steps through with up and
				// down.
				screen.paginateText("    2\u30014\u30016\u30018\u952e\u884c\u8d70\uff0c5\u952e\u653b\u51fb\uff1b1\u952e\u9009\u62e9\u6b66\u5668\uff1b3\u952e\u9009\u62e9\u9b54\u6cd5\uff0c7\u952e\u65bd\u653e\u9b54\u6cd5\uff1b\u53f3\u529f\u80fd\u952e\u67e5\u770b\u4eba\u7269\u5c5e\u6027\uff1b*\u6216#\u4f7f\u7528\u8865\u7ed9\u836f\u54c1\u3002\n\n\u6cd5\u5bb6\u4e91“儒以文乱法，侠以武犯禁”。诗仙李白诗曰“十步杀一人，千里不留行。事了拂衣去，深藏身与名”。又曰“侠之大者，为国为民；侠之小者，路见不平，拔刀相助”。\n侠！侠客！侠客行！\n他们是刺客，还是侠客？是英雄抑或国贼？\n人在江湖，身不由己！是是非非谁人评说！\n铛！\n列位看官，故事开场了！\n\n\n服务电话：\n0000-0000000\n00000000000\n服务邮箱：\nservice@studio.example", 124);
				// Garbage collection is requested after the pages are built.
				System.gc();

				Runtime.getRuntime().gc();

			} else if (GameCanvas.nextState == 9) {
				// Builds the pages for state 9 in the same way as the help text for state 8.
				screen.paginateText("毫不迟疑，加入“星辰部落”，即刻获赠星辰最火游戏！每月送出一部游戏手机，更可能全年玩免费游戏哦！详见：\n手机网址：\nplay.studio.example\n互联网站：\nplay.studio.example\n最劲精品推介\n*王牌小兵系列*：\n正义之矛\n3D坦克大战\n3D机甲特勤\n3D特种精英\n731黑雾\n火星任务\n敌后武工队\n*坏企鹅系列*：\n3D光子隧道\n海洋之光\n七彩瀑传说\n泰坦尼克\n极地运动家\n太空骇客\n炼狱魔龙\n冰岛惊魂\n*抗日英雄谱*：\n白衣女侠\n地雷战\n*仙鼠系列*：\n出山\n田趣\n谗食\n*西游三部曲*：\n悟空传\n*双人对战*：\n楚汉争霸\n魔鬼教官\n*角色扮演*：\n魔龙传奇\n*恶搞游戏*：\n魔兔之月\n*益智游戏*：\n千里走单骑\n厦门麻将\n\n尽在梦网百宝箱：\nWap地址：\nmbox.monternet.com\nWeb地址：\nwww.monternet.com\n\n*敬请期待*：\n水浒战纪\n俏食神\n密室逃脱\n绝地求生\n我的花园\n点秋香\n福州麻将\n斗鱼\n3D坦克大战2\n银河爱情传说\n喋血双雄", 124);

				System.gc();

				Runtime.getRuntime().gc();

			} else if (GameCanvas.nextState == 10) {

				// soundChoice mirrors soundOn on entry, so the screen opens on the current setting, with
				// 0 meaning on.
				if (SoundPlayer.soundOn)
					GameCanvas.soundChoice = 0;
				else
					GameCanvas.soundChoice = 1;

			} else if (GameCanvas.nextState == 11) {

			}

			// The target in nextState becomes the current state here, after its entry action above.
			// Target 1 was rewritten to 14, so gameplay is always entered through the loading
			// state.
			GameCanvas.state = GameCanvas.nextState;
			// -1 marks that no target is pending.
			GameCanvas.nextState = -1;
			GameCanvas.changeStep = 0;
		} else if (GameCanvas.switchCountdown == 1) {
			// Last countdown frame. changeStep is cleared a second time here, and the state is
			// already the new one.
			GameCanvas.changeStep = 0;
			GameCanvas.switchCountdown--;
			// State 0 is excluded from alignToPlayer, although a switch to 0 ends before this step
			// anyway.
			if (GameCanvas.state != 0) {

				screen.alignToPlayer();
			}
		}
	}



	/**
	 * Each pass follows a fixed order: pause audio if paused, count gameplay frames, sleep, then
	 * run either the switch step or the current state's logic, and finally render. Key flags are
	 * compared with 1, so every state reacts only to flags that are set at the moment it runs.
	 */
	public void run() {



		while (GameCanvas.running) {


			// This fires on every paused frame, not only on the first one.
			if (GameCanvas.paused)
				sound.control(2);

			if (GameCanvas.debug)
				System.out.println("runstart=" + GameCanvas.state + "intChangeStep=" + GameCanvas.changeStep);

			if (!GameCanvas.paused) {
				if (!GameCanvas.nameFormOpen) {
					// frameCounter only advances in state 1 with no switch pending, no pause and
					// no open name form. The wrap below keeps it within 0 to 9999.
					if (GameCanvas.switchCountdown == 0)
						if (GameCanvas.state == 1)
							GameCanvas.frameCounter++;
				}
			}
			if (GameCanvas.frameCounter > 9999)
				GameCanvas.frameCounter = 0;

			// State 0 runs without this sleep. Every other state waits frameTime ms on top of its
			// own work, so frame time is not fixed.
			if ((GameCanvas.state != 0) && (GameCanvas.switchCountdown == 0)) {
				pause(GameCanvas.frameTime);
			}

			// While a switch is pending, no state logic or key handling runs, but the frame is
			// still rendered below.
			if (GameCanvas.switchCountdown != 0) {
				updateState();
			} else {
				if (GameCanvas.state == 99) {
					// Returning skips the render below, and the loop will not restart because
					// running is cleared.
					GameCanvas.running = false;
					sound.control(2);
					game.quit();
					return;
				}
				// Only back leaves the pause. It also clears pressFire, so a fire flag that is
				// still set is not acted on as a fire press.
				if (GameCanvas.paused) {

					if (GameCanvas.pressBack == 1) {

						sound.control(1);

						GameCanvas.paused = false;

						GameCanvas.pressFire = 0;

					}
				} else if (GameCanvas.state == -3) {
					// States -3, -2 and -1 each last 31 frames, since the switch comes once
					// stateTimer passes 30.
					GameCanvas.stateTimer++;
					if (GameCanvas.stateTimer > 30) {
						GameCanvas.state = -2;
						GameCanvas.stateTimer = 0;
					}
				} else if (GameCanvas.state == -2) {
					GameCanvas.stateTimer++;
					if (GameCanvas.stateTimer > 30) {
						GameCanvas.state = -1;
						GameCanvas.stateTimer = 0;
					}
				} else if (GameCanvas.state == 12) {
					// State 12 lasts a single frame before gameplay begins.
					GameCanvas.state = 1;
				} else if (GameCanvas.state == 13) {
					// Intro state 13 runs updateIntro for 49 frames, with stateTimer going 1 to
					// 49, then sets the main menu directly with no countdown.
					GameCanvas.stateTimer++;
					screen.updateIntro();
					if (GameCanvas.stateTimer > 48) {
						GameCanvas.state = 3;
						GameCanvas.stateTimer = 0;
					}
				} else if (GameCanvas.state == 14) {
					// Loading state 14 clears the menu images at frame 2 if they are loaded, calls
					// loadStageImages on every frame, builds the map at frame 40 and enters
					// gameplay after frame 48.
					GameCanvas.stateTimer++;
					if (GameCanvas.stateTimer == 2) {
						if (GameCanvas.menuImage != null) {

							screen.clearMenuImages();

						}
					}
					screen.loadStageImages(GameCanvas.mapId);
					if (GameCanvas.stateTimer == 40) {


						// With inGameMenu set, as after saving or backing out of the in-game menu,
						// the camera and map are left as they are and no saved game is applied.
						if (!GameCanvas.inGameMenu) {
							screen.updateCamera();
							try {
								if (!GameCanvas.nameFormOpen)
									screen.readMap(GameCanvas.mapId);
								// loadPending is set by state 7 after a successful load, so the saved
								// game is applied only after readMap has built the map.
								if (GameCanvas.loadPending) {
									System.out.println("2222222");
									screen.loadGame();
									GameCanvas.loadPending = false;
								}
							} catch (ArrayIndexOutOfBoundsException e) {

								// An index exception from readMap or loadGame is only printed, and
								// loading still goes on to state 1.
								System.out.println("sdfdf");

							}
						}


					}
					if (GameCanvas.stateTimer > 48) {
						GameCanvas.state = 1;
						GameCanvas.stateTimer = 0;
					}
				} else if (GameCanvas.state == -1) {
					// State -1 does not change state directly. It requests a switch to 0 with
					// countdown 3, and updateState ends that countdown after two frames.
					GameCanvas.stateTimer++;
					if (GameCanvas.stateTimer > 30) {
						GameCanvas.nextState = 0;
						GameCanvas.stateTimer = 0;
						GameCanvas.switchCountdown = 3;
					}
				} else if (GameCanvas.state == 0) {
					// The fade is given stateTimer values 1 to 48. The switch to the main menu
					// then starts at 2, so it takes two frames.
					GameCanvas.stateTimer++;
					screen.fadeOut(GameCanvas.stateTimer);
					if (GameCanvas.stateTimer >= 48) {
						GameCanvas.nextState = 3;
						GameCanvas.stateTimer = 0;
						GameCanvas.switchCountdown = 2;
					}
				} else if (GameCanvas.state == 3) {
					// After a move, moveDirection keeps the direction for 3 frames before it clears.
					if (GameCanvas.moveDirection > 0)
						GameCanvas.stateTimer++;
					// The timer only counts while moveDirection is set, so it clears on the third
					// frame after a move.
					if (GameCanvas.stateTimer > 2) {
						GameCanvas.stateTimer = 0;
						GameCanvas.moveDirection = 0;
					}
					// main menu: move the selection or open the selected entry
					if ((GameCanvas.pressUp == 1) || (GameCanvas.pressLeft == 1)) {
						GameCanvas.menuIndex--;
						GameCanvas.moveDirection = 1;
						GameCanvas.stateTimer = 0;
						// With inGameMenu the selection runs 0 to 7 and skips 5. Without it, it runs 0
						// to 6 and skips 4 and 5. Both directions must keep these skips matching.
						if (GameCanvas.inGameMenu) {
							if (GameCanvas.menuIndex < 0) {
								GameCanvas.menuIndex = 7;
							} else if (GameCanvas.menuIndex == 5) {
								GameCanvas.menuIndex = 4;
							}
						} else {
							if (GameCanvas.menuIndex == 5) {
								GameCanvas.menuIndex = 4;
							}
							if (GameCanvas.menuIndex == 4) {
								GameCanvas.menuIndex = 3;
							} else if (GameCanvas.menuIndex < 0) {
								GameCanvas.menuIndex = 6;
							}
						}
					} else if ((GameCanvas.pressDown == 1) || (GameCanvas.pressRight == 1)) {
						// Traces with inGameMenu clear: down from 3 goes 4, then 5, then 6, and
						// from 6 it goes to 7 and wraps to 0. Up from 0 wraps to 6, and up from 6
						// goes 5, then 4, then 3. With inGameMenu set, down from 4 goes to 6.
						GameCanvas.menuIndex++;
						GameCanvas.moveDirection = 2;
						GameCanvas.stateTimer = 0;
						if (GameCanvas.inGameMenu) {
							if (GameCanvas.menuIndex > 7) {
								GameCanvas.menuIndex = 0;
							} else if (GameCanvas.menuIndex == 5) {
								GameCanvas.menuIndex = 6;
							}
						} else if (GameCanvas.menuIndex == 4) {
							GameCanvas.menuIndex = 5;
						} else if (GameCanvas.menuIndex > 6) {
							GameCanvas.menuIndex = 0;
						}
						// Applies in both modes, so no downward move leaves index 5 selected.
						if (GameCanvas.menuIndex == 5)
							GameCanvas.menuIndex = 6;
					} else if ((GameCanvas.pressLeftSoft == 1) || (GameCanvas.pressFire == 1)) {
						// Fire or the left soft key opens the selected entry. Entries 1 to 5 only
						// request a switch to the screen for that entry.
						if (GameCanvas.menuIndex == 0) {
							// A Menu is only opened when inGameMenu is clear. With inGameMenu set, entry 0
							// goes straight back to loading and then state 1.
							if (!GameCanvas.inGameMenu) {
								GameCanvas.nameFormOpen = true;

								menu = null;

								menu = new Menu(screen.display, screen);

								menu.open();
							}

							System.out.println("intMenuIndex: " + GameCanvas.menuIndex);

							GameCanvas.nextState = 14;
							GameCanvas.stateTimer = 0;
							GameCanvas.switchCountdown = 3;
							GameCanvas.running = true;
						} else if (GameCanvas.menuIndex == 1) {
							GameCanvas.nextState = 10;
							GameCanvas.switchCountdown = 3;
						} else if (GameCanvas.menuIndex == 2) {
							GameCanvas.nextState = 7;
							GameCanvas.switchCountdown = 3;
						} else if (GameCanvas.menuIndex == 3) {
							GameCanvas.nextState = 8;
							GameCanvas.switchCountdown = 3;
						} else if (GameCanvas.menuIndex == 4) {
							GameCanvas.nextState = 11;
							GameCanvas.switchCountdown = 3;
						} else if (GameCanvas.menuIndex == 5) {
							GameCanvas.nextState = 9;
							GameCanvas.switchCountdown = 3;
						} else if (GameCanvas.menuIndex == 6) {
							// Entry 6 quits right away and returns before rendering. It does not
							// pass through the state 99 branch.
							GameCanvas.nextState = 99;
							GameCanvas.running = false;
							sound.stopAll();
							game.quit();
							return;
						} else if (GameCanvas.menuIndex == 7) {
							// Like entry 0, but it always opens a Menu and clears inGameMenu, so
							// the loading that follows reads the map again.
							GameCanvas.nameFormOpen = true;

							menu = null;

							menu = new Menu(screen.display, screen);

							menu.open();


							System.out.println("intMenuIndex: " + GameCanvas.menuIndex);

							GameCanvas.nextState = 14;
							GameCanvas.stateTimer = 0;
							GameCanvas.switchCountdown = 3;
							GameCanvas.running = true;

							GameCanvas.inGameMenu = false;

						}
					} else if (GameCanvas.inGameMenu && (GameCanvas.pressBack == 1)) {
						// Backing out of the in-game menu returns through loading without a Menu.
						// inGameMenu stays set, so state 14 keeps the current map.
						GameCanvas.nextState = 14;
						GameCanvas.stateTimer = 0;
						GameCanvas.switchCountdown = 3;
					}
				} else if ((GameCanvas.state == 8) || (GameCanvas.state == 9)) {

					// States 8 and 9 share the same paging and back handling over the pages built
					// on entry.
					if (GameCanvas.pressUp == 1) {
						screen.previousPage();
					} else if (GameCanvas.pressDown == 1) {

						screen.nextPage();

					} else if (GameCanvas.pressBack == 1) {

						GameCanvas.nextState = 3;

						GameCanvas.switchCountdown = 3;

					}

				} else if (GameCanvas.state == 10) { // 音乐
					int toggled = 0;
					if ((GameCanvas.pressUp == 1) || (GameCanvas.pressDown == 1) || (GameCanvas.pressLeft == 1) || (GameCanvas.pressRight == 1)) {
						// Directions flip soundChoice between 0 and 1. soundOn is only committed on fire;
						// back leaves it as it was.
						GameCanvas.soundChoice = (byte) ((GameCanvas.soundChoice + 1) % 2);
						if (GameCanvas.soundChoice == 0) {
							if (!SoundPlayer.soundOn) {
								toggled = 1;
								SoundPlayer.soundOn = true;
							}

							if (toggled != 0) {
								SoundPlayer.soundOn = false;
								toggled = 0;
							}
						}
					}
					// Unlike states 3, 7 and 11, this screen never clears moveDirection itself.
					if (GameCanvas.pressLeft == 1) {
						GameCanvas.moveDirection = 1;
					} else if (GameCanvas.pressRight == 1) {
						GameCanvas.moveDirection = 2;
					} else if (GameCanvas.pressBack == 1) {
						GameCanvas.nextState = 3;
						GameCanvas.switchCountdown = 3;
					} else if ((GameCanvas.pressLeftSoft == 1) || (GameCanvas.pressFire == 1)) {
						GameCanvas.nextState = 3;
						GameCanvas.switchCountdown = 3;
						// Fire commits the choice: 0 turns sound on, 1 stops all sounds and turns
						// it off.
						if (GameCanvas.soundChoice == 0) {
							SoundPlayer.soundOn = true;
						} else {
							sound.stopAll();
							SoundPlayer.soundOn = false;
						}
					}
				} else if (GameCanvas.state == 6) {
					// On this screen back and fire lead to the same result, a return to the main
					// menu.
					if (GameCanvas.pressLeft == 1) {
						// Both directions toggle selectedSlot between 0 and 1.
						GameCanvas.selectedSlot = (GameCanvas.selectedSlot + 1) % 2;
					} else if (GameCanvas.pressRight == 1) {
						GameCanvas.selectedSlot = (GameCanvas.selectedSlot + 1) % 2;
					}
					if (GameCanvas.pressBack == 1) {
						GameCanvas.nextState = 3;
						GameCanvas.switchCountdown = 3;
					} else if ((GameCanvas.pressLeftSoft == 1) || (GameCanvas.pressFire == 1)) {
						GameCanvas.nextState = 3;
						GameCanvas.switchCountdown = 3;
					}
				} else if (GameCanvas.state == 7) {
					if (GameCanvas.moveDirection > 0)
						GameCanvas.stateTimer++;
					// Here moveDirection clears after 7 counted frames, because the limit is 6
					// rather than 2.
					if (GameCanvas.stateTimer > 6) {
						GameCanvas.stateTimer = 0;
						GameCanvas.moveDirection = 0;
					}
					// selectedSlot is kept within 0 to 2.
					if (GameCanvas.pressUp == 1) {
						if (GameCanvas.selectedSlot > 0)
							GameCanvas.selectedSlot--;
					} else if (GameCanvas.pressDown == 1) {
						if (GameCanvas.selectedSlot < 2)
							GameCanvas.selectedSlot++;
					} else if (GameCanvas.pressBack == 1) {
						GameCanvas.nextState = 3;
						GameCanvas.switchCountdown = 3;
					} else if ((GameCanvas.pressLeftSoft == 1) || (GameCanvas.pressFire == 1)) {

						// The highlighted slot becomes saveSlot before loading. If loadGame
						// reports failure, the screen stays in state 7.
						GameCanvas.saveSlot = (byte) GameCanvas.selectedSlot;

						System.out.println("11111111111");

						if (screen.loadGame()) {


							GameCanvas.inGameMenu = false;

							GameCanvas.nextState = 1;

							GameCanvas.switchCountdown = 3;

							// Target 1 is rewritten to 14 by updateState. loadPending then makes
							// state 14 call loadGame again at frame 40, after readMap.
							GameCanvas.loadPending = true;

						}
					}
				} else if (GameCanvas.state == 11) {

					if (GameCanvas.moveDirection > 0)
						GameCanvas.stateTimer++;
					if (GameCanvas.stateTimer > 6) {
						GameCanvas.stateTimer = 0;
						GameCanvas.moveDirection = 0;
					}
					if (GameCanvas.pressUp == 1) {
						if (GameCanvas.selectedSlot > 0)
							GameCanvas.selectedSlot--;
					} else if (GameCanvas.pressDown == 1) {
						if (GameCanvas.selectedSlot < 2)
							GameCanvas.selectedSlot++;
					} else if (GameCanvas.pressBack == 1) {

						GameCanvas.nextState = 3;

						GameCanvas.switchCountdown = 3;

					} else if ((GameCanvas.pressLeftSoft == 1) || (GameCanvas.pressFire == 1)) {

						// Saving only happens in phase 0; in any other phase fire is ignored.
						if (GameCanvas.phase == 0) {


							System.out.println("storeData");

							GameCanvas.saveSlot = (byte) GameCanvas.selectedSlot;

							screen.saveData();

							// After saving, play resumes through loading. Because inGameMenu is
							// set, state 14 keeps the current map.
							GameCanvas.nextState = 1;

							GameCanvas.switchCountdown = 3;

							// With inGameMenu set, the main menu offers entries 4 and 7 and lets back
							// leave it.
							GameCanvas.inGameMenu = true;

						}
					}


				} else if (GameCanvas.state == 1) {
					// nameFormOpen is set when a Menu is opened and stops all gameplay updates here.
					if (!GameCanvas.nameFormOpen) {
						if (GameCanvas.paused) {
							sound.stopAll();
							if (GameCanvas.pressBack == 1) {
								sound.control(1);
								GameCanvas.paused = false;
							}
						} else if (!GameCanvas.flagB) {
							if (!GameCanvas.flagC) {
								// Opens the main menu through intro state 13, with inGameMenu set and
								// entry 4 preselected.
								if (((GameCanvas.pressLeftSoft == 1) || (GameCanvas.chapter == 1)) && (GameCanvas.phase == 0)) {
									sound.stopAll();
									GameCanvas.nextState = 13;
									GameCanvas.stateTimer = 0;
									GameCanvas.switchCountdown = 3;
									GameCanvas.inGameMenu = true;
									GameCanvas.menuIndex = 4;
								} else {
									// updatePlayer runs on every gameplay frame. phase then
									// chooses the rest: 0 for full play, 1 for dialog, 2 for
									// attributes, 3 for the load screen, and 4 or 5 for the bag.
									screen.updatePlayer();
									// Index exceptions here and below are swallowed silently, so
									// the rest of the frame's updates still run.
									try {
										if (GameCanvas.phase == 0)
											screen.updateStrokes();
									} catch (ArrayIndexOutOfBoundsException e) {
									}
									if (GameCanvas.showMessage)
										screen.updateMessage();
									if (GameCanvas.phase == 0) {
										try {
											screen.spriteManager.moveSprites();
										} catch (ArrayIndexOutOfBoundsException e) {
										}
										try {
											screen.spriteManager.animateSprites();
										} catch (ArrayIndexOutOfBoundsException e) {
										}
										screen.moveBolts();
										// switchCountdown is 0 when this branch starts, so this
										// check only matters if an earlier call in this frame has
										// started a switch.
										if (GameCanvas.switchCountdown == 0)
											screen.spriteManager.hurtPlayer();
										screen.checkStrokeHits();
										try {
											screen.updateMagic();
										} catch (ArrayIndexOutOfBoundsException e) {
										}
										screen.update();
									} else if (GameCanvas.phase == 1) {
										screen.bobArrow();
										if (GameCanvas.showMessage)
											screen.updateMessage();
										// In dialog the player stands still: playerState returns
										// to 0 unless it is 7, and walkFrame is reset.
										if (GameCanvas.playerState != 7)
											GameCanvas.playerState = 0;
										GameCanvas.walkFrame = 0;
										screen.updateDialog();
									} else if (GameCanvas.phase == 2) {
										screen.updateAttributes();
									} else if (GameCanvas.phase == 3) {
										if (GameCanvas.showMessage)
											screen.updateMessage();
										screen.bobArrow();
										screen.openLoadScreen();
									} else if (GameCanvas.phase == 4) {
										screen.updateBag();
									} else if (GameCanvas.phase == 5) {
										screen.updateBag();
									}
								}
							}
						}
					}
				}
			}
			// Runs on every pass, including paused frames and switch frames, so the screen keeps
			// being redrawn.
			screen.render();

			screen.repaint();
			screen.serviceRepaints();
			if (GameCanvas.debug) {
				System.out.println("runend");
			}
		}
	}
}
