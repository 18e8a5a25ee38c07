/*
 * Pairs int[] tables of 32-bit values with plain int fields whose small values fall within those
 * tables' bounds, all as public static, non-final members of a class with no methods. The 0x7F03
 * values in the arrays include every value declared in AttrIds. Each array lists its contents in
 * ascending order, and where an array holds both kinds, its 0x0101 values come first. No code here
 * ties a given int field to a given array; the two are linked only by their values fitting the
 * arrays' ranges.
 */
package app.res;

/**
 * Being abstract, it cannot be created with new, though it can still be subclassed; it holds only
 * static fields.
 */
public abstract class StyleableIds
{
	/**
	 * Fields with no initializer, such as styleableUpperA0, styleableUpperB2 and styleableUpperG,
	 * take Java's default of 0 for a static int. Small values like 1, 2 and 3 repeat under many
	 * names, so a value alone does not show which field it came from. styleableUpperD0 through
	 * styleableUpperN0 climb from 116 to 126, and styleableUpperC0 is 86. styleableZ0 below has
	 * 127 entries, at positions 0 to 126, so 126 reaches its last slot, 0x7F0303CB, and 86 reaches
	 * 0x7F030287.
	 */
	public static int styleableUpperA = 2, styleableUpperA0, styleableUpperA1 = 1, styleableUpperA3 = 4,
		styleableUpperB = 3, styleableUpperB0 = 1, styleableUpperB1 = 2, styleableUpperB2, styleableUpperC = 4,
		styleableUpperC0 = 86, styleableUpperC1 = 3, styleableUpperC2 = 1, styleableUpperC3, styleableUpperD = 5,
		styleableUpperD0 = 116, styleableUpperD1 = 4, styleableUpperD2 = 2, styleableUpperD3 = 1,
		styleableUpperE0 = 117, styleableUpperE1 = 5, styleableUpperE2 = 3, styleableUpperE3 = 2,
		styleableUpperF0 = 118, styleableUpperF1 = 6, styleableUpperF2 = 4, styleableUpperG, styleableUpperG0 = 119,
		styleableUpperG1 = 7, styleableUpperG3, styleableUpperH = 1, styleableUpperH0 = 120, styleableUpperH1 = 8,
		styleableUpperH3 = 1, styleableUpperI = 2, styleableUpperI0 = 121, styleableUpperI1 = 9, styleableUpperI3 = 2,
		styleableUpperJ = 3, styleableUpperJ0 = 122, styleableUpperJ1 = 10, styleableUpperK = 4,
		styleableUpperK0 = 123, styleableUpperK1 = 11, styleableUpperK2, styleableUpperL = 5, styleableUpperL0 = 124,
		styleableUpperL1 = 12, styleableUpperL2 = 1, styleableUpperM = 6, styleableUpperM0 = 125,
		styleableUpperM1 = 13, styleableUpperM2 = 2, styleableUpperN = 7, styleableUpperN0 = 126,
		styleableUpperN1 = 14, styleableUpperN2 = 3, styleableUpperO1 = 15, styleableUpperO2 = 10, styleableUpperP0,
		styleableUpperP1 = 16, styleableUpperP2 = 11, styleableUpperQ1 = 17, styleableUpperQ2 = 12,
		styleableUpperR1 = 18, styleableUpperR2 = 13, styleableUpperS = 1, styleableUpperS0, styleableUpperS1 = 19,
		styleableUpperS2 = 14, styleableUpperT = 2, styleableUpperT0 = 1, styleableUpperT1 = 20,
		styleableUpperT2 = 15, styleableUpperU = 3, styleableUpperU0 = 2, styleableUpperU1 = 21,
		styleableUpperV0 = 3, styleableUpperV1 = 22, styleableUpperV2, styleableUpperW, styleableUpperW2 = 2,
		styleableUpperX = 1, styleableUpperX1 = 1, styleableUpperX2 = 3, styleableUpperY = 2, styleableUpperY1 = 5,
		styleableUpperY2 = 4, styleableUpperZ = 3, styleableUpperZ1 = 7, styleableUpperZ2 = 5;

	/**
	 * The same default of 0 applies to styleableB, styleableB0, styleableZ3 and the other names
	 * with no initializer. styleableC through styleableS rise from 1 to 28, which fits the 29
	 * positions (0 to 28) of the styleableA array. styleableA3 through styleableX3 rise from 6 to
	 * 29, which fits the 30 positions of styleableUpperU2. Indexing styleableA at 29 or above, or
	 * the empty styleableX at any position, throws ArrayIndexOutOfBoundsException.
	 */
	public static int styleableA2 = 8, styleableA3 = 6, styleableB, styleableB0, styleableB3 = 7, styleableC = 1,
		styleableC0 = 1, styleableC2, styleableC3 = 8, styleableD = 2, styleableD0 = 2, styleableD2 = 2,
		styleableD3 = 9, styleableE = 3, styleableE0 = 3, styleableE1, styleableE3 = 10, styleableF = 7,
		styleableF0 = 4, styleableF1 = 1, styleableF3 = 11, styleableG = 9, styleableG0 = 5, styleableG1 = 2,
		styleableG2, styleableG3 = 12, styleableH = 10, styleableH0 = 6, styleableH1 = 3, styleableH2 = 1,
		styleableH3 = 13, styleableI = 12, styleableI1 = 4, styleableI3 = 14, styleableJ = 13, styleableJ0 = 1,
		styleableJ1 = 5, styleableJ2, styleableJ3 = 15, styleableK = 14, styleableK0 = 2, styleableK1 = 6,
		styleableK2 = 1, styleableK3 = 16, styleableL = 15, styleableL0 = 3, styleableL1 = 7, styleableL2 = 2,
		styleableL3 = 17, styleableM = 17, styleableM0 = 4, styleableM1 = 8, styleableM2 = 3, styleableM3 = 18,
		styleableN = 20, styleableN0 = 5, styleableN2 = 4, styleableN3 = 19, styleableO = 22, styleableO0 = 6,
		styleableO2 = 5, styleableO3 = 20, styleableP = 25, styleableP0 = 7, styleableP1, styleableP2 = 6,
		styleableP3 = 21, styleableQ = 26, styleableQ0 = 8, styleableQ1 = 1, styleableQ2 = 7, styleableQ3 = 22,
		styleableR = 27, styleableR0 = 9, styleableR2 = 8, styleableR3 = 23, styleableS = 28, styleableS0 = 10,
		styleableS1, styleableS2 = 9, styleableS3 = 24, styleableT0 = 11, styleableT1 = 1, styleableT2 = 10,
		styleableT3 = 25, styleableU, styleableU0 = 12, styleableU1 = 2, styleableU2 = 11, styleableU3 = 26,
		styleableV0 = 13, styleableV1 = 3, styleableV2 = 12, styleableV3 = 27, styleableW, styleableW0 = 14,
		styleableW1 = 4, styleableW2 = 13, styleableW3 = 28, styleableX0 = 17, styleableX1 = 5, styleableX2 = 14,
		styleableX3 = 29, styleableY0 = 18, styleableY2 = 15, styleableZ, styleableZ1, styleableZ2 = 16,
		styleableZ3;

	/**
	 * Each int[] field refers to its own array object, created once during class initialisation.
	 * Its elements can be changed through the field, and every reader of that field sees the
	 * change. styleableUpperO and styleableUpperG2 list the same six values but are separate
	 * arrays, so writing into one leaves the other unchanged. styleableA and styleableY share five
	 * values. styleableZ0 contains all 36 AttrIds values; for example, AttrIds.attrA, 0x7F030002,
	 * sits at position 4.
	 */
	public static int[]
		styleableA = {
			0x7F03003C, 0x7F030043, 0x7F030044, 0x7F0300D6, 0x7F0300D7, 0x7F0300D8, 0x7F0300D9, 0x7F0300DA,
			0x7F0300DB, 0x7F030101, 0x7F030111, 0x7F030112, 0x7F03012A, 0x7F030181, 0x7F030188, 0x7F03018E,
			0x7F03018F, 0x7F030192, 0x7F03019F, 0x7F0301B1, 0x7F030221, 0x7F03026F, 0x7F03029D, 0x7F0302A4,
			0x7F0302A5, 0x7F03032D, 0x7F030331, 0x7F03038C, 0x7F030398
		},
		styleableT = {
			0x010100B3
		},
		styleableV = {
			0x0101013F
		},
		styleableX = { },
		styleableY = {
			0x7F03003C, 0x7F030043, 0x7F0300AF, 0x7F030181, 0x7F030331, 0x7F030398
		},
		styleableUpperE = {
			0x7F03013E, 0x7F0301A5
		},
		styleableUpperF = {
			0x010100F2, 0x7F030072, 0x7F030073, 0x7F030216, 0x7F030217, 0x7F03026B, 0x7F0302D1, 0x7F0302D3
		},
		styleableUpperO = {
			0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D
		},
		styleableUpperP = {
			0x010100D0, 0x01010199
		},
		styleableUpperQ = {
			0x01010199, 0x01010449, 0x0101044A, 0x0101044B
		},
		styleableUpperR = {
			0x01010119, 0x7F0302E0, 0x7F03038A, 0x7F03038B
		},
		styleableUpperV = {
			0x01010142, 0x7F030386, 0x7F030387, 0x7F030388
		},
		styleableA0 = {
			0x01010034, 0x0101016D, 0x0101016E, 0x0101016F, 0x01010170, 0x01010392, 0x01010393
		},
		styleableI0 = {
			0x01010034, 0x7F030036, 0x7F030037, 0x7F030038, 0x7F030039, 0x7F03003A, 0x7F03011A, 0x7F03011B,
			0x7F03011C, 0x7F03011D, 0x7F03011F, 0x7F030120, 0x7F030121, 0x7F030122, 0x7F030157, 0x7F03016D,
			0x7F030176, 0x7F0301C8, 0x7F03020F, 0x7F03035A, 0x7F030376
		},
		styleableZ0 = {
			0x01010057, 0x010100AE, 0x7F030000, 0x7F030001, 0x7F030002, 0x7F030003, 0x7F030004, 0x7F030005,
			0x7F030006, 0x7F030007, 0x7F030008, 0x7F030009, 0x7F03000A, 0x7F03000B, 0x7F03000C, 0x7F03000E,
			0x7F03000F, 0x7F030010, 0x7F030011, 0x7F030012, 0x7F030013, 0x7F030014, 0x7F030015, 0x7F030016,
			0x7F030017, 0x7F030018, 0x7F030019, 0x7F03001A, 0x7F03001B, 0x7F03001C, 0x7F03001D, 0x7F03001E,
			0x7F03001F, 0x7F030020, 0x7F030024, 0x7F030025, 0x7F030026, 0x7F030027, 0x7F030028, 0x7F030035,
			0x7F03005A, 0x7F03006B, 0x7F03006C, 0x7F03006D, 0x7F03006E, 0x7F03006F, 0x7F030075, 0x7F030076,
			0x7F030082, 0x7F03008B, 0x7F0300B7, 0x7F0300B8, 0x7F0300B9, 0x7F0300BA, 0x7F0300BB, 0x7F0300BC,
			0x7F0300BD, 0x7F0300C4, 0x7F0300C5, 0x7F0300CC, 0x7F0300E5, 0x7F03010E, 0x7F03010F, 0x7F030110,
			0x7F030113, 0x7F030115, 0x7F030124, 0x7F030125, 0x7F030127, 0x7F030128, 0x7F030129, 0x7F03018E,
			0x7F03019D, 0x7F030212, 0x7F030213, 0x7F030214, 0x7F030215, 0x7F030218, 0x7F030219, 0x7F03021A,
			0x7F03021B, 0x7F03021C, 0x7F03021D, 0x7F03021E, 0x7F03021F, 0x7F030220, 0x7F030287, 0x7F030288,
			0x7F030289, 0x7F03029C, 0x7F03029E, 0x7F0302A9, 0x7F0302AB, 0x7F0302AC, 0x7F0302AD, 0x7F0302BE,
			0x7F0302BF, 0x7F0302C0, 0x7F0302C1, 0x7F0302DD, 0x7F0302DE, 0x7F030339, 0x7F030365, 0x7F030367,
			0x7F030368, 0x7F030369, 0x7F03036B, 0x7F03036C, 0x7F03036D, 0x7F03036E, 0x7F030371, 0x7F030372,
			0x7F03039A, 0x7F03039B, 0x7F03039C, 0x7F03039D, 0x7F0303B9, 0x7F0303C2, 0x7F0303C3, 0x7F0303C4,
			0x7F0303C5, 0x7F0303C6, 0x7F0303C7, 0x7F0303C8, 0x7F0303C9, 0x7F0303CA, 0x7F0303CB
		},
		styleableUpperO0 = {
			0x7F030029
		},
		styleableUpperQ0 = {
			0x010101A5, 0x0101031F, 0x01010647, 0x7F03002A, 0x7F0301C4
		},
		styleableUpperR0 = {
			0x01010107, 0x7F030070, 0x7F030077, 0x7F030078
		},
		styleableUpperW0 = {
			0x7F030032, 0x7F030033, 0x7F03004A, 0x7F0300B6, 0x7F03011E, 0x7F03017B, 0x7F0302DC, 0x7F03037A
		},
		styleableUpperX0 = {
			0x7F03016E, 0x7F03016F, 0x7F030170, 0x7F030171, 0x7F030172, 0x7F030173, 0x7F030174
		},
		styleableUpperY0 = {
			0x01010532, 0x01010533, 0x0101053F, 0x0101056F, 0x01010570, 0x7F03016C, 0x7F030175, 0x7F030176,
			0x7F030177, 0x7F0303B4
		},
		styleableUpperZ0 = {
			0x01010003, 0x010100D0, 0x010100D1
		},
		styleableA1 = {
			0x01010003, 0x010100D1
		},
		styleableB1 = {
			0x0101019D, 0x0101019E, 0x010101A1, 0x010101A2, 0x010101A3, 0x010101A4, 0x01010201, 0x0101020B,
			0x01010510, 0x01010511, 0x01010512, 0x01010513
		},
		styleableC1 = {
			0x010101A5, 0x01010514
		},
		styleableD1 = {
			0x010100AF, 0x010100C4, 0x01010126, 0x01010127, 0x01010128, 0x7F030112, 0x7F030114, 0x7F030248,
			0x7F0302CD
		},
		styleableN1 = {
			0x010100B3, 0x010100F4, 0x010100F5, 0x01010181
		},
		styleableO1 = {
			0x010102AC, 0x010102AD
		},
		styleableR1 = {
			0x0101000E, 0x010100D0, 0x01010194, 0x010101DE, 0x010101DF, 0x010101E0
		},
		styleableY1 = {
			0x01010002, 0x0101000E, 0x010100D0, 0x01010106, 0x01010194, 0x010101DE, 0x010101DF, 0x010101E1,
			0x010101E2, 0x010101E3, 0x010101E4, 0x010101E5, 0x0101026F, 0x7F03000D, 0x7F030021, 0x7F030023,
			0x7F03002B, 0x7F0300D5, 0x7F030198, 0x7F030199, 0x7F030276, 0x7F0302CB, 0x7F03039F
		},
		styleableUpperW1 = {
			0x010100AE, 0x0101012C, 0x0101012D, 0x0101012E, 0x0101012F, 0x01010130, 0x01010131, 0x7F0302A2,
			0x7F03032B
		};

	/**
	 * This second block of array fields is initialised in textual order, right after the first
	 * block, during the same class initialisation. styleableUpperG2 repeats styleableUpperO's six
	 * values in the same order. styleableUpperF3 shares 0x010100D0 with styleableUpperP and
	 * styleableUpperZ0, among others. The single-value arrays styleableE2 and styleableUpperH2
	 * accept only position 0.
	 */
	public static int[]
		styleableB2 = {
			0x01010176, 0x010102C9, 0x7F03027D
		},
		styleableE2 = {
			0x7F030320
		},
		styleableF2 = {
			0x7F03027F, 0x7F030285
		},
		styleableI2 = {
			0x010100DA, 0x0101011F, 0x01010220, 0x01010264, 0x7F0300A8, 0x7F0300CD, 0x7F030109, 0x7F03017D,
			0x7F03019A, 0x7F0301C9, 0x7F0302A6, 0x7F0302A7, 0x7F0302BC, 0x7F0302BD, 0x7F03032C, 0x7F030335,
			0x7F0303BB
		},
		styleableUpperA2 = {
			0x010100B2, 0x01010176, 0x0101017B, 0x01010262, 0x7F03029D
		},
		styleableUpperG2 = {
			0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D
		},
		styleableUpperH2 = {
			0x01010199
		},
		styleableUpperI2 = {
			0x01010124, 0x01010125, 0x01010142, 0x7F0302D0, 0x7F0302DF, 0x7F030337, 0x7F030338, 0x7F03033A,
			0x7F030380, 0x7F030381, 0x7F030382, 0x7F0303A3, 0x7F0303AA, 0x7F0303AB
		},
		styleableUpperJ2 = {
			0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009A, 0x0101009B, 0x01010161, 0x01010162,
			0x01010163, 0x01010164, 0x010103AC, 0x01010585, 0x7F03016D, 0x7F030176, 0x7F03035A, 0x7F030376
		},
		styleableUpperU2 = {
			0x010100AF, 0x01010140, 0x7F030071, 0x7F0300B0, 0x7F0300B1, 0x7F0300D6, 0x7F0300D7, 0x7F0300D8,
			0x7F0300D9, 0x7F0300DA, 0x7F0300DB, 0x7F030221, 0x7F030222, 0x7F030241, 0x7F030249, 0x7F03026C,
			0x7F03026D, 0x7F03029D, 0x7F03032D, 0x7F03032F, 0x7F030330, 0x7F03038C, 0x7F030390, 0x7F030391,
			0x7F030392, 0x7F030393, 0x7F030394, 0x7F030395, 0x7F030396, 0x7F030397
		},
		styleableY3 = {
			0x01010000, 0x010100DA, 0x7F030281, 0x7F030284, 0x7F030378
		},
		styleableUpperB3 = {
			0x010100D4, 0x7F030045, 0x7F030046
		},
		styleableUpperF3 = {
			0x010100D0, 0x010100F2, 0x010100F3
		};
}
