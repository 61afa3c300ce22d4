/*
 * Renders '~'-separated multi-line text with up to ten loaded bitmap fonts, and holds the game's
 * string table, read by index. loadFont reads a .fnt resource into the first free slot, building a
 * character-to-glyph map and a BitmapFont; selectFont then makes that slot current. All measuring
 * and drawing use the current slot's map, widths and spacing. drawText splits a string at '~',
 * places the block and each line using Graphics anchor flags, and hands each visible line to
 * drawChars through shared static scratch fields. All state is static, and a loaded font must be
 * current before any width or height query, because those read the current slot's BitmapFont
 * directly.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	/**
	 * Text table read through getString by position, so inserting or removing an entry shifts
	 * every later index; '~' inside an entry marks a line break for drawText and getTextHeight.
	 */
	private static String[] strings = {
		"(c) 2005 & TM~Pulse Palace.~By Northwind~Games & Bluebird~Mobile.~All rights reserved.",
		"Play",
		"Help",
		"Credits",
		"Keys",
		"Quit",
		"- STRAIGHT -",
		"- CHICK-",
		"- GAY -",
		"Return",
		"Info",
		"Characters",
		"Effects",
		"Sound ON",
		"Sound OFF",
		"Vibrate ON",
		"Vibrate OFF",
		"HELP",
		"HELP",
		"CREDITS",
		"INVENTORY",
		"Do you want to quit?",
		"NO",
		"YES",
		"Pulse Palace~Ibiza Game~~A production of~Northwind Games~~Published by ~Bluebird Mobile~~******** ~~(c) 2005 & TM~Pulse Palace.~~Developed by~Northwind Games.~~Northwind Games~ and its logo are~trademarks and/or~registered trademarks~of Greenfield Corp.~Pulse Palace~and its logo are~trademarks and/or~registered trademarks~of Pulse~ Palace.~Published by Bluebird~Mobile Europe~Ltd. Bluebird, Bluebird~Mobile, Quickpad~and their respective~logos are~trademarks and/or~registered trademarks~of Bluebird Group.~All Rights Reserved.~~******** ~~Information and~support:~support@~bluebird.example ~~www.~northwind~.example~~www.~bluebird.~example~~Visit:~www.~quickpad~.example~~Press 5 to exit.",
		"Controls:~~Press 4 and 6:~Move left/right.~~Press 5:~Act/change screen.~~ Press #:~Objects/Statistics.~~ Press menu key:~Exit game, effects~and save game.~~Exit screen:~Move the~character toward~the edge of~the screen.~~Statistics:~ (Press # to see)~~ Cross: Health~Eye: SEX APPEAL ~Coin: Money~Star: Popularity ~~ Press 5~to exit.",
		"Go somewhere else?",
		"CHOOSE DESTINATION",
		"LOADING...",
		"Day:",
		"Morning",
		"Night",
		"Popularity:",
		"PRESS 5 TO CONTINUE",
		"PRESS 5",
		"TALK ABOUT LOOK",
		"TALK ABOUT SEX",
		"VARIED",
		"ASK",
		"PICKUP",
		"INVITE",
		"GIVE",
		"EXIT",
		"New",
		"Load",
		"APARTMENT",
		"PORT",
		"DISCO",
		"DISCO",
		"APARTMENT",
		"AFTERHOURS BAR",
		"AFTERHOURS BAR",
		"CHILL-OUT",
		"APARTMENT",
		"PORT",
		"DISCO",
		"DISCO",
		"VIP PARTY",
		"VIP PARTY",
		"APARTMENT",
		"AFTER",
		"AFTER",
		"APARTMENT",
		"CHILL-OUT",
		"FABIO'S HOUSE",
		"PORT",
		"DISCO",
		"DISCO",
		"PULSE PARTY",
		"PULSE PARTY",
		"AIRPORT",
		"AFTER",
		"FABIO'S HOUSE",
		"BEACH",
		"You've gone~to Ibiza to spend~three days going~crazy. Your goal~is to get to the~Pulse Palace~on the last day~with the highest~possible ~POPULARITY.",
		"People have~their first~drinks at the~Ibiza Port.~That's where you~can ask for~passes to the~discos.",
		"You arrive at~one of the~biggest discos~on Ibiza. The~bouncer, who~doesn't look~very friendly,~is guarding~the entrance.",
		"Once you're~inside the~disco, you're~surprised to~see how big the~crowd is. It is~beyond your~wildest~expectations.",
		"You're going to~rest in the~apartment.",
		"Brian latches~onto you and~insists on going~with you to the~after-hours bar.~You're kind of~drunk, but you~still want to~party.",
		"The after-hours~bar is hopping~at this time of~the morning.~The night has~been long and~you're pretty~tired. You lose~2 HEALTH points~and 2 SEX APPEAL~points.",
		"The sunset and~music relax you.~You recover 1~HEALTH point~and 1 SEX APPEAL~point. ",
		"You're beat. You~go to the~apartment to~take a well-~deserved break.~You recover 3~HEALTH points~and 2 SEX APPEAL~points.",
		"When you arrive,~you see fewer~people in the~Port than usual.~It must be~because many of~them are at the~VIP party tonight.",
		"A group of~friends gets~together to drive~to one of the~discos on the~ coast.",
		"Although it's not~like going to~the party, the~rest of the~discos aren't bad~tonight. Ibiza~is always rocking.",
		"The party is~rocking. You meet~some friends, but~you don't know if~the bouncer is~going to let you in.",
		"There's a party~every night on~Ibiza. Although~the best promises~to be the~Pulse Palace~tomorrow night.",
		"After catching~up on your sleep,~you go eat dinner~in the Port. You~recover 3 HEALTH~points and 2 SEX~APPEAL points.",
		"With dawn on the~horizon, you are~somewhat tired,~but you all decide~to go to an after~looking really~wiped out.",
		"When the party~ends, you go to~the after-hours~bar. The sun is~already scorching.~You lose 2 HEALTH~points and 2 SEX~APPEAL points.",
		"After catching up~on your sleep,~you're going to~eat dinner in the~Port, and you're~psyched to go to~the Pulse~Palace party.",
		"The Chill-Out~isn't as crowded~as usual, but~ the scene is ~still incredible. ~You recover 1~ HEALTH point ~and 1 SEX~ APPEAL point.",
		"You've heard ~all about it, ~but you've ~never been to~ one: One of ~the famous Pool~ Parties organized~ by Fabio, the most~ popular Italian on ~Ibiza.",
		"The people who ~usually go to the ~Port are at the ~Pulse Palace~ party.",
		"Every place has ~its bouncer and~ Ibiza is no~ exception.",
		"Although you ~don't expect to~ find anyone you~ know, it doesn't~ hurt to spend ~some time in other~ discos.",
		"You go to the~ Pulse Palace ~party with a~ group of friends. ~ You can only get~ in if you have~ a pass.",
		"The party: You~ finally made it ~to the Pulse~ Palace party. ~ Enjoy it to the~ fullest.",
		"After resting, ~you head to the~ airport. You ~barely have time~ to make the plane. ~ It's a good thing~ you didn't stay ~at the after-hours ~bar!",
		"You've missed the ~plane home! At ~the risk of losing~ your job, you can~ stay for a few~ more days.",
		"Although you're~not very good at~ it, your first ~threesome is a ~success. So much~ so that Fabio ~takes you into ~his house for an~ indefinite period~ of time. You'll~ have to explain it~ at work, but who~ cares?",
		"Your HEALTH~is at 0. Your~sorry physical~ state makes it~ impossible for you~ to continue. ~ You'll spend a few~ days in bed ~recovering.",
		"Once you get to~ your apartment in~ Ibiza, your~ adventure begins. ~ But first, some~ basics:",
		"Your goal is to get~ to the Pulse~ Palace on the last~ day with the ~highest possible~ POPULARITY.",
		"Choose the~ appropriate ~conversation to~ increase your~ POPULARITY and ~accomplish the ~missions entrusted~ to you.",
		"But remember:~You only have~ three days. ~ Then you have~ to go home. ~All good things~ must come to ~an end.",
		"Now you're~ ready to play~ the Pulse~ Palace Ibiza ~Game. ~Press 5 to start...",
		"Ken will show you~how to handle~yourself. Press 5 when~the icon appears above~a character to speak.~Choose the topic~by pressing 5~on the icons.",
		"Press 5 to speak~with the BOUNCER.~You can GIVE the PASS~if you have it or~ASK TO ENTER and ~pay money to ~get in. Price: ~ 20 euros.",
		"MISSION 1: ~ You've been ~introduced to~ Brian. He wants ~the phone ~number of a~ photographer. ~Try to get it.",
		"After catching~ up on your ~sleep, you go have~ dinner in the~ Port. You're psyched ~to take on the ~night again. ~ You recover 3 ~HEALTH points~ and 2 SEX ~APPEAL points.",
		"Press 5 to speak~with the BOUNCER.~You can GIVE the PASS~if you have it or~ASK TO ENTER and ~pay money to~ get in. Price: ~30 euros.",
		"MISSION 2: ~When you go~ in, you see Gloria, ~ a really hot ~chick. Get her ~phone number ~because someone ~will want it.",
		"In this flower~-power Chill-Out, ~ you get together~ to watch the ~sun go down ~and to rest. ~You recover 1 ~HEALTH point.",
		"It feels so~ good to rest. ~At night, you go~ have dinner in~ the Port. You ~recover 3 ~HEALTH points ~and 2 SEX APPEAL ~points.",
		"MISSION 3: ~If you don't ~already have one, ~ get a pass to ~go to the disco ~tonight.",
		"Press 5 to speak~with the BOUNCER.~You can GIVE the PASS~if you have it or~ASK TO ENTER and ~pay money to~get in. Price:~20 euros.",
		"MISSION 4: ~You're still in~ time. If you~ don't have it~ yet, get a ~pass to go to~ the party tonight.",
		"Press 5 to speak~with the BOUNCER.~You can GIVE the PASS~if you have it or~ASK TO ENTER and ~pay money to~get in. Price:~40 euros.",
		"MISSION 5: ~ Everyone is talking~about it, if you~find the keys to ~Fabio's house, ~you'll be the most~popular person on the ~island.",
		"You sleep a ~while before ~going out ~again. You ~recover 3 HEALTH ~points and 2~ SEX APPEAL ~points.",
		"Press 5 to speak~with the BOUNCER.~You can GIVE the PASS~if you have it or~ASK TO ENTER and~pay money to~get in. Price:~30 euros.",
		"MISSION 6: ~Even more ~difficult: get the~ camera that~ Ken has and ~take it to the ~Pool Party.",
		"After sleeping, ~ you're as good ~as new. You ~recover 3 HEALTH~ points and 1~ SEX APPEAL point.",
		"You rest a bit~ at the Chill-Out. ~You recover 3 ~HEALTH points~ and 1 SEX ~APPEAL point.",
		"MISSION 7: ~Get a pass to~ the Pulse~ Palace party.",
		"MISSION 8: ~If you don't have ~a ticket for ~the disco, ~get one.",
		"Press 5 to speak~with the BOUNCER.~You can GIVE the PASS~if you have it or~ASK TO ENTER and ~pay money to~get in. Price: ~ 20 euros.",
		"MISSION 7: ~If you still don't ~have a ticket~ for the Pulse ~Palace party, ~ you have to ~get one.",
		"Only people~ with passes get~ into the Pulse ~Palace ~party.",
		"MISSION 9: ~Get into a ~threesome with ~Fabio and Gloria",
		"After resting, ~you head to the~ airport. You ~barely make the~ plane. It's a ~good thing you ~didn't stay at ~the after-hours~ bar.",
		"You've missed~ the plane home! ~Well, at least~ you can stay ~for a few ~more days.",
		"Although you're~ not very good ~at it, your first~ threesome is a ~success. So much~ so that Fabio ~takes you into~ his house for ~an indefinite~ period of time. ~You'll have ~to explain it at~ work, but who ~cares?",
		"Your HEALTH is~ at 0. Your sorry~ physical state ~makes it ~impossible for~ you to continue. ~ Be more careful~ next time.",
		"Continue",
		"Save",
		"POINTS",
		"Player: ",
		"~~Health: ",
		"~Sex Appeal: ",
		"~Money: ",
		"~Popularity: ",
		"~~Missions Finished: ",
		"~Exclusive Parties: ",
		"~~Profile: ",
		"~~You are still~ a nobody on~ Ibiza.",
		"~~They're~ beginning to~ know you on ~Ibiza, but you ~still aren't ~essential.",
		"~~They're~ starting to talk ~about you in ~certain circles, ~ but it's not~ enough",
		"~~You are the~ toast of the~ parties on ~Ibiza.",
		"You think ~you can do ~better? Try again. ~Press 5 for ~the Menu.",
		"Do you want to go to~the Pool Party now?",
		"You have to ~polish your style~ on Ibiza. You ~still have a~ lot to learn.",
		"You don't stand~ out very much, ~but you handle~ yourself ok.",
		"You're the~ hottest thing ~seen on Ibiza~ lately.",
		"You're totally~ wiped out. ~Take care of ~yourself back home. ",
		"You could be ~better, but you'll~ make it through this. ",
		"You're in great~ health. The Ibiza ~air is just what~ the doctor ordered. ",
		"You've ended~ up almost totally~ broke. That's ~normal when you ~go on vacation.",
		"It's clear that~ you know how ~to save, after all~this, you still ~aren't broke.",
		"You managed ~to visit Ibiza and~ spend hardly ~any money. That's~ the way to~ do it.",
		"CHARACTER",
		" 0 to go back ",
		" of 9",
		" of 3"
	};
	/**
	 * Index of the slot used by every measuring and drawing call; it changes only when selectFont
	 * finds a matching name.
	 */
	private static int currentFont = 0;
	/**
	 * A slot is free exactly when its name is null; loadFont sets the name last, so a slot counts
	 * as used only after its font has been read.
	 */
	private static String[] fontNames = new String[10];
	private static BitmapFont[] fonts = new BitmapFont[10];
	/**
	 * Per slot, maps a character code (0 to 255) to its glyph index in that slot's BitmapFont;
	 * codes not listed in the .fnt file keep the value 0 and so draw glyph 0.
	 */
	private static char[][] glyphMaps = new char[10][256];
	private static int[] charSpacing = new int[10];
	private static int[] lineSpacing = new int[10];
	/**
	 * Stays false until the first setClip or resetClip; drawText then applies a full-screen clip
	 * once, and later setClip calls replace it.
	 */
	private static boolean clipEnabled = false;
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;
	/**
	 * Scratch state filled by drawText for the string being drawn and read by drawChars, so
	 * drawChars is only valid during a drawText call.
	 */
	private static int textLength;
	private static char[] textChars;
	private static int lineHeight;
	private static int textColor = 0xFFFFFF;

	static {
		// Every slot starts with one pixel between glyphs and one pixel between lines.
		for (int i = 0; i < 10; i++) {
			charSpacing[i] = 1;
			lineSpacing[i] = 1;
		}
	}

	public static final String getString(int index) {
		return strings[index];
	}

	/**
	 * At most ten fonts can be loaded at once; with no slot whose name is null, slot stays -1 and
	 * the glyph-map access below fails.
	 */
	public static final void loadFont(String name) throws Exception {
		int slot = -1;
		for (int i = 0; i < 10; i++) {
			if (fontNames[i] == null) {
				slot = i;
				break;
			}
		}
		// The .fnt file starts with the glyph count, followed by the characters in glyph order
		DataInputStream stream = ResourceLoader.open(name + ".fnt");
		// readByte is signed, so adding 256 turns a negative value into 128 to 255; for example
		// -56 becomes 200 glyphs.
		int count = stream.readByte();
		if (count < 0) {
			count += 256;
		}
		// Rebuilds the map only after unloadFont has nulled it; a fresh array starts with every
		// entry at glyph 0.
		if (glyphMaps[slot] == null) {
			glyphMaps[slot] = new char[256];
		}
		for (int i = 0; i < count; i++) {
			// readChar reads two bytes, and the value indexes a 256-entry array, so every
			// character listed in the file must have a code below 256.
			char ch = stream.readChar();
			glyphMaps[slot][ch] = (char) i;
		}
		// BitmapFont reads the rest of the same stream, so the glyph list must be fully consumed
		// before this line.
		fonts[slot] = new BitmapFont(stream);
		stream.close();
		fontNames[slot] = name;
	}

	/**
	 * Frees only the first slot with this name; currentFont is left as it is, so if it pointed
	 * here, drawText draws nothing until another font is selected.
	 */
	public static final void unloadFont(String name) {
		for (int i = 0; i < 10; i++) {
			if (fontNames[i] != null && fontNames[i].equals(name)) {
				fonts[i].dispose();
				fonts[i] = null;
				glyphMaps[i] = null;
				fontNames[i] = null;
				return;
			}
		}
	}

	public static final void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * An unknown name leaves the current font unchanged, with no error.
	 */
	public static final void selectFont(String name) {
		for (int i = 0; i < 10; i++) {
			if (fontNames[i] != null && fontNames[i].equals(name)) {
				currentFont = i;
				return;
			}
		}
	}

	/**
	 * Applies only to the currently selected slot, so call it after selectFont for the font it is
	 * meant for.
	 */
	public static final void setCharSpacing(int spacing) {
		charSpacing[currentFont] = spacing;
	}

	public static final void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		clipEnabled = true;
	}

	public static final void resetClip() {
		// Uses the full screen size from Screen.
		setClip(0, 0, Screen.width, Screen.height);
	}

	public static final void drawTextById(Graphics graphics, int x, int y, int flags, int id) {
		drawText(graphics, x, y, flags, getString(id));
	}

	// '~' separates lines; flags use the Graphics anchor bits (1 centre, 8 right, 2 middle, 32 bottom)
	public static final void drawText(Graphics graphics, int x, int y, int flags, String s) {
		// A null or empty string draws nothing, which also guards the textChars[0] read in the
		// loop below.
		if (s == null || s.length() == 0) {
			return;
		}
		if (fontNames[currentFont] == null) {
			return;
		}
		if (!clipEnabled) {
			resetClip();
		}
		textChars = s.toCharArray();
		textLength = textChars.length;
		lineHeight = getFontHeight();
		int posY = y;
		int spacing = lineSpacing[currentFont];
		// Counts lines as one per '~', plus one more when the last character is not '~'. For "A~B"
		// that gives 2; with lineHeight 10 and spacing 1, VCENTER moves the top up by 2*11/2 = 11
		// and BOTTOM by 22.
		if ((flags & Graphics.VCENTER) == Graphics.VCENTER || (flags & Graphics.BOTTOM) == Graphics.BOTTOM) {
			int lineCount = 0;
			for (int index = 0; index < textLength; index++) {
				if (textChars[index] == '~') {
					lineCount++;
				} else if (index == textLength - 1) {
					lineCount++;
				}
			}
			if ((flags & Graphics.VCENTER) == Graphics.VCENTER) {
				posY -= lineCount * (lineHeight + spacing) / 2;
			} else {
				posY -= lineCount * (lineHeight + spacing);
			}
		}
		int charIndex = 0;
		boolean finished = false;
		// Line widths are summed only when a line must be shifted horizontally; left-aligned text
		// skips the width pass.
		boolean useWidth = (flags & Graphics.HCENTER) == Graphics.HCENTER || (flags & Graphics.RIGHT) == Graphics.RIGHT;
		int charSpace = charSpacing[currentFont];
		// A line is laid out only while it fits completely above the clip's bottom edge; the first
		// line that would cross it ends drawing.
		while (posY + lineHeight <= clipY + clipHeight) {
			int lineLen = 0;
			int lineWidth = 0;
			// Scans from charIndex to the next '~' or to the end of the string; finished is set on
			// the last character even when that character is '~', so a trailing '~' adds no empty
			// line.
			do {
				char ch = textChars[charIndex + lineLen];
				if (charIndex + lineLen == textLength - 1) {
					finished = true;
				}
				if (ch == '~') {
					break;
				}
				if (useWidth) {
					// Each character adds its glyph width plus the spacing, so the width includes
					// a trailing spacing after the last glyph.
					lineWidth += getCharWidth(ch) + charSpace;
				}
				lineLen++;
			} while (!finished);
			// Empty lines from "~~" and lines above clipY are not drawn, but still advance
			// charIndex and posY, so the following lines keep their positions.
			if (lineLen > 0 && posY >= clipY) {
				int lineX = x;
				if ((flags & Graphics.HCENTER) == Graphics.HCENTER) {
					// Centring shifts left by half the width, for example 40 pixels wide at x 88
					// starts at 68; RIGHT shifts by the full width so the line ends at x.
					lineX -= lineWidth >> 1;
				} else if ((flags & Graphics.RIGHT) == Graphics.RIGHT) {
					lineX -= lineWidth;
				}
				// Font slot 2 is drawn on a filled background
				if (currentFont == 2) {
					graphics.setColor(textColor);
					// The box spans the line's measured width and is inset one pixel at top and
					// bottom; the glyphs are then drawn over it.
					graphics.fillRect(lineX, posY + 1, getTextWidth(s.substring(charIndex, charIndex + lineLen)), lineHeight - 2);
				}
				drawChars(graphics, lineX, posY, charIndex, lineLen);
			}
			// The +1 steps over the '~' that ended the line.
			charIndex += lineLen + 1;
			posY += lineHeight + spacing;
			if (finished) {
				break;
			}
		}
	}

	private static void drawChars(Graphics graphics, int x, int y, int start, int count) {
		// Reads the textChars scratch array that drawText filled, indexing it from start for count
		// characters.
		BitmapFont font = fonts[currentFont];
		char[] map = glyphMaps[currentFont];
		int charSpace = charSpacing[currentFont];
		for (int idx = start; idx < start + count; idx++) {
			char ch = textChars[idx];
			// Width comes from the glyph index looked up in the map, not from the character code
			// itself.
			int advance = font.getCharWidth(map[ch]);
			// A glyph is drawn only if it starts at or right of clipX, but it still advances x. The
			// first glyph that would cross the right edge ends the line.
			if (x >= clipX) {
				if (x + advance > clipX + clipWidth) {
					break;
				}
				font.draw(graphics, map[ch], x, y, 0, 0);
			}
			// The spacing is added after each glyph, matching how getTextWidth and drawText
			// measure a line.
			x += advance + charSpace;
		}
	}

	/**
	 * Measures the whole string as one line, '~' included as an ordinary glyph; for glyph widths 5
	 * and 6 with spacing 1, "AB" gives 6 + 7 = 13.
	 */
	public static final int getTextWidth(String s) {
		int width = 0;
		int length = s.length();
		// Walks from the last character to the first; the sum is the same in either direction.
		while (--length >= 0) {
			width += getCharWidth(s.charAt(length)) + charSpacing[currentFont];
		}
		return width;
	}

	/**
	 * Counts lines the same way drawText does before vertical alignment: "A~~B" has two '~' and
	 * ends on B, giving 3 lines of font height plus line spacing.
	 */
	public static final int getTextHeight(String s) {
		int count = 0;
		int length = s.length();
		for (int i = 0; i < length; i++) {
			if (s.charAt(i) == '~') {
				count++;
			} else if (i == length - 1) {
				count++;
			}
		}
		return count * (getFontHeight() + lineSpacing[currentFont]);
	}

	/**
	 * Translates the character through the current slot's glyph map, so characters missing from
	 * the .fnt file report glyph 0's width.
	 */
	public static final int getCharWidth(char ch) {
		char[] map = glyphMaps[currentFont];
		return fonts[currentFont].getCharWidth(map[ch]);
	}

	public static final int getFontHeight() {
		// The height comes from the current slot's BitmapFont, which must be loaded, otherwise
		// this call fails on a null font.
		return fonts[currentFont].getHeight(0);
	}
}
