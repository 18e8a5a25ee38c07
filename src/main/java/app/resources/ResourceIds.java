/*
 * Holds two kinds of public static data: int arrays of attribute ids, and int fields that are
 * zero-based positions into such arrays. The class is abstract and declares only static fields, so
 * every member is reached through the class name. Nothing in the code links an index field to the
 * array it is read against. The pairing lives in the code that reads them, so an index is valid
 * only for an array longer than it and only while that array keeps its order. No field is final,
 * so a write to an index field or to an array element is seen by every later reader.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the indices of attributes within them.
 */
public abstract class ResourceIds {
    /**
     * Fields from here to valueLowerZ5 are offsets, not ids. A value n picks the entry at offset
     * n, so it only works with an array that has at least n + 1 entries. valueA0 holds 29 and
     * therefore needs an array of 30 or more entries. Reading at an offset equal to or past the
     * array's length throws ArrayIndexOutOfBoundsException, and so does a negative offset.
     */
    public static int valueA0 = 29;
    public static int valueA2 = 7;
    public static int valueA4 = 9;
    public static int valueA5 = 18;
    public static int valueB0 = 30;
    public static int valueB1 = 0;
    public static int valueB2 = 8;
    public static int valueB4 = 10;
    public static int valueB5 = 19;
    public static int valueC0 = 31;
    public static int valueC1 = 1;
    public static int valueC2 = 9;
    public static int valueC4 = 11;
    public static int valueC5 = 20;
    public static int valueD0 = 32;
    public static int valueD1 = 2;
    public static int valueD3 = 0;
    public static int valueD4 = 12;
    public static int valueD5 = 21;
    /**
     * valueE, valueE2, valueB1, valueD3 and several other fields all hold 0. Sharing a value is
     * not a clash in itself, because the same offset picks a different id from each array. Offset
     * 0 gives 2130903100 from attrIdsLowerA but 16842931 from attrIdsLowerB.
     */
    public static int valueE = 0;
    public static int valueE0 = 33;
    public static int valueE2 = 0;
    public static int valueE4 = 13;
    public static int valueE5 = 22;
    public static int valueF = 1;
    public static int valueF0 = 34;
    public static int valueF2 = 1;
    public static int valueF4 = 14;
    public static int valueF5 = 23;
    public static int valueG = 2;
    public static int valueG0 = 35;
    public static int valueG2 = 2;
    public static int valueG4 = 15;
    public static int valueG5 = 24;
    public static int valueH = 3;
    public static int valueH0 = 36;
    public static int valueH2 = 3;
    public static int valueH4 = 16;
    public static int valueH5 = 25;
    /**
     * valueE through valueU count 0 to 16, one step per letter. An array read with valueU = 16
     * must hold at least 17 entries.
     */
    public static int valueI = 4;
    public static int valueI0 = 37;
    public static int valueI2 = 4;
    public static int valueI4 = 17;
    public static int valueI5 = 26;
    public static int valueJ = 5;
    public static int valueJ0 = 39;
    public static int valueJ2 = 5;
    public static int valueJ3 = 0;
    public static int valueJ4 = 18;
    public static int valueJ5 = 27;
    public static int valueK = 6;
    public static int valueK0 = 40;
    public static int valueK2 = 6;
    public static int valueK4 = 19;
    public static int valueK5 = 28;
    public static int valueL = 7;
    public static int valueL0 = 41;
    public static int valueL2 = 7;
    public static int valueL4 = 20;
    public static int valueL5 = 29;
    public static int valueM = 8;
    public static int valueM2 = 8;
    public static int valueM3 = 0;
    public static int valueM4 = 21;
    public static int valueM5 = 30;
    public static int valueN = 9;
    /**
     * Fields ending in 0 do not form one counting sequence. valueN0 through valueT0 count 0 to 6,
     * then valueW0 and valueZ0 start again at 0. valueLowerA0 through valueLowerZ0 count 3 to 28,
     * and valueA0 to valueL0 carry on from 29 up to 41. The suffix therefore does not tell which
     * array a value indexes.
     */
    public static int valueN0 = 0;
    public static int valueN2 = 9;
    public static int valueN3 = 1;
    public static int valueN4 = 22;
    public static int valueN5 = 31;
    public static int valueO = 10;
    public static int valueO0 = 1;
    public static int valueO3 = 2;
    public static int valueO4 = 23;
    public static int valueO5 = 32;
    public static int valueP = 11;
    public static int valueP0 = 2;
    public static int valueP3 = 3;
    public static int valueP4 = 24;
    public static int valueP5 = 33;
    public static int valueQ = 12;
    public static int valueQ0 = 3;
    public static int valueQ2 = 0;
    public static int valueQ3 = 4;
    public static int valueQ4 = 25;
    public static int valueQ5 = 34;
    public static int valueR = 13;
    public static int valueR0 = 4;
    public static int valueR2 = 1;
    public static int valueR3 = 5;
    public static int valueR5 = 35;
    public static int valueS = 14;
    public static int valueS0 = 5;
    public static int valueS3 = 6;
    public static int valueS4 = 0;
    public static int valueS5 = 36;
    public static int valueT = 15;
    public static int valueT0 = 6;
    public static int valueT2 = 0;
    public static int valueT3 = 7;
    public static int valueT4 = 1;
    public static int valueT5 = 37;
    public static int valueU = 16;
    public static int valueU2 = 1;
    public static int valueU3 = 8;
    public static int valueU4 = 2;
    public static int valueU5 = 38;
    public static int valueV1 = 0;
    public static int valueV3 = 9;
    public static int valueV4 = 3;
    public static int valueV5 = 39;
    public static int valueW0 = 0;
    public static int valueW2 = 0;
    public static int valueW4 = 4;
    public static int valueW5 = 40;
    public static int valueX0 = 1;
    public static int valueX1 = 0;
    public static int valueX2 = 1;
    public static int valueX4 = 5;
    public static int valueX5 = 41;
    public static int valueY = 0;
    public static int valueY1 = 1;
    public static int valueY4 = 6;
    public static int valueY5 = 42;
    public static int valueZ = 1;
    public static int valueZ0 = 0;
    public static int valueZ1 = 2;
    public static int valueZ2 = 0;
    public static int valueZ4 = 7;
    public static int valueZ5 = 43;
    /**
     * valueLowerA0 to valueLowerA6 are seven separate fields holding 3, 1, 3, 1, 0, 8 and 44.
     * Nothing in the code ties fields that share a letter together, so changing one leaves the
     * others as they are.
     */
    public static int valueLowerA0 = 3;
    public static int valueLowerA1 = 1;
    public static int valueLowerA2 = 3;
    public static int valueLowerA3 = 1;
    public static int valueLowerA4 = 0;
    public static int valueLowerA5 = 8;
    public static int valueLowerA6 = 44;
    public static int valueLowerB0 = 4;
    public static int valueLowerB1 = 2;
    public static int valueLowerB2 = 4;
    public static int valueLowerB3 = 2;
    public static int valueLowerB4 = 1;
    public static int valueLowerB5 = 9;
    public static int valueLowerB6 = 45;
    public static int valueLowerC0 = 5;
    public static int valueLowerC2 = 5;
    public static int valueLowerC4 = 2;
    public static int valueLowerC5 = 10;
    public static int valueLowerC6 = 46;
    public static int valueLowerD0 = 6;
    public static int valueLowerD2 = 6;
    public static int valueLowerD3 = 0;
    public static int valueLowerD4 = 3;
    public static int valueLowerD5 = 12;
    public static int valueLowerD6 = 47;
    public static int valueLowerE0 = 7;
    public static int valueLowerE2 = 7;
    public static int valueLowerE3 = 1;
    public static int valueLowerE4 = 4;
    public static int valueLowerE5 = 14;
    public static int valueLowerE6 = 48;
    public static int valueLowerF0 = 8;
    public static int valueLowerF2 = 8;
    public static int valueLowerF3 = 2;
    public static int valueLowerF4 = 5;
    public static int valueLowerF6 = 49;
    public static int valueLowerG0 = 9;
    public static int valueLowerG2 = 9;
    public static int valueLowerG4 = 6;
    public static int valueLowerG5 = 0;
    public static int valueLowerG6 = 50;
    public static int valueLowerH0 = 10;
    public static int valueLowerH2 = 10;
    public static int valueLowerH4 = 7;
    public static int valueLowerH6 = 51;
    public static int valueLowerI0 = 11;
    public static int valueLowerI2 = 11;
    public static int valueLowerI3 = 0;
    public static int valueLowerI5 = 0;
    public static int valueLowerI6 = 52;
    public static int valueLowerJ0 = 12;
    public static int valueLowerJ2 = 12;
    public static int valueLowerJ3 = 1;
    public static int valueLowerJ5 = 1;
    public static int valueLowerJ6 = 53;
    public static int valueLowerK0 = 13;
    public static int valueLowerK2 = 13;
    public static int valueLowerK3 = 2;
    public static int valueLowerK5 = 2;
    public static int valueLowerK6 = 54;
    public static int valueLowerL0 = 14;
    public static int valueLowerL2 = 14;
    public static int valueLowerL5 = 3;
    public static int valueLowerL6 = 57;
    public static int valueLowerM0 = 15;
    public static int valueLowerM2 = 15;
    public static int valueLowerM5 = 4;
    /**
     * valueLowerM6 and its neighbours run up to valueLowerS6 = 64, the largest offset in the
     * class. Only a long array can take it. attrIdsH5 has 65 entries, so 64 is its last valid
     * offset and reads 2130903860 there.
     */
    public static int valueLowerM6 = 58;
    public static int valueLowerN0 = 16;
    public static int valueLowerN2 = 16;
    public static int valueLowerN5 = 5;
    public static int valueLowerN6 = 59;
    public static int valueLowerO0 = 17;
    public static int valueLowerO2 = 19;
    public static int valueLowerO5 = 6;
    public static int valueLowerO6 = 60;
    public static int valueLowerP0 = 18;
    public static int valueLowerP2 = 20;
    public static int valueLowerP5 = 7;
    public static int valueLowerP6 = 61;
    public static int valueLowerQ0 = 19;
    public static int valueLowerQ1 = 0;
    public static int valueLowerQ5 = 8;
    public static int valueLowerQ6 = 62;
    public static int valueLowerR0 = 20;
    public static int valueLowerR1 = 1;
    public static int valueLowerR2 = 0;
    public static int valueLowerR4 = 0;
    public static int valueLowerR5 = 9;
    public static int valueLowerR6 = 63;
    public static int valueLowerS0 = 21;
    public static int valueLowerS2 = 1;
    public static int valueLowerS4 = 1;
    public static int valueLowerS5 = 10;
    public static int valueLowerS6 = 64;
    /**
     * valueLowerT through valueLowerZ count 0 to 6, one step per letter, in the same way as valueE
     * through valueU. An array read with valueLowerZ = 6 needs at least seven entries.
     */
    public static int valueLowerT = 0;
    public static int valueLowerT0 = 22;
    public static int valueLowerT2 = 2;
    public static int valueLowerT4 = 2;
    public static int valueLowerT5 = 11;
    public static int valueLowerU = 1;
    public static int valueLowerU0 = 23;
    public static int valueLowerU1 = 0;
    public static int valueLowerU4 = 3;
    public static int valueLowerU5 = 12;
    public static int valueLowerU6 = 0;
    public static int valueLowerV = 2;
    public static int valueLowerV0 = 24;
    public static int valueLowerV2 = 1;
    public static int valueLowerV4 = 4;
    public static int valueLowerV5 = 13;
    public static int valueLowerV6 = 1;
    public static int valueLowerW = 3;
    public static int valueLowerW0 = 25;
    public static int valueLowerW1 = 0;
    public static int valueLowerW2 = 2;
    public static int valueLowerW4 = 5;
    public static int valueLowerW5 = 14;
    public static int valueLowerW6 = 2;
    public static int valueLowerX = 4;
    public static int valueLowerX0 = 26;
    public static int valueLowerX1 = 1;
    public static int valueLowerX2 = 3;
    public static int valueLowerX4 = 6;
    public static int valueLowerX5 = 15;
    public static int valueLowerY = 5;
    public static int valueLowerY0 = 27;
    public static int valueLowerY2 = 4;
    public static int valueLowerY4 = 7;
    public static int valueLowerY5 = 16;
    public static int valueLowerZ = 6;
    public static int valueLowerZ0 = 28;
    public static int valueLowerZ2 = 6;
    public static int valueLowerZ4 = 8;
    /**
     * Last index field. Adding a new one changes no array. Its value is correct only while the
     * array it is read against keeps its present order and length.
     */
    public static int valueLowerZ5 = 17;
    /**
     * Arrays from here on hold attribute ids. The entries in this one rise from first to last. It
     * has 29 entries, so valid offsets are 0 to 28. Offset 12 reads 2130903338, yet the same id
     * sits at offset 1 in attrIdsB. An index is therefore bound to one array's layout and gives a
     * different id against another array.
     */
    public static int[] attrIdsLowerA = new int[]{2130903100, 2130903107, 2130903108, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903297, 2130903313, 2130903314, 2130903338, 2130903425, 2130903432, 2130903438, 2130903439, 2130903442, 2130903455, 2130903473, 2130903585, 2130903663, 2130903709, 2130903716, 2130903717, 2130903853, 2130903857, 2130903948, 2130903960};
    /**
     * One entry, so 0 is the only offset that can be read without throwing. Any index field
     * holding 1 or more fails against this array.
     */
    public static int[] attrIdsLowerB = new int[]{16842931};
    public static int[] attrIdsLowerC = new int[]{16843071};
    /**
     * Empty array. Its length is 0, so every offset, 0 included, throws when read, and a loop over
     * its entries runs zero times. Java array lengths are fixed, so entries cannot be added to it;
     * only the whole field can be replaced.
     */
    public static int[] attrIdsLowerD = new int[0];
    public static int[] attrIdsLowerE = new int[]{2130903100, 2130903107, 2130903215, 2130903425, 2130903857, 2130903960};
    public static int[] attrIdsLowerF = new int[]{2130903358, 2130903461};
    public static int[] attrIdsLowerG = new int[]{16842994, 2130903154, 2130903155, 2130903574, 2130903575, 2130903659, 2130903761, 2130903763};
    /**
     * attrIdsK4 holds the same six ids in the same order, but each initializer creates its own
     * array. The two fields are therefore different objects: == between them is false,
     * Arrays.equals is true, and writing an element of one leaves the other unchanged.
     */
    public static int[] attrIdsLowerH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrIdsLowerI = new int[]{16842960, 16843161};
    public static int[] attrIdsLowerJ = new int[]{16843161, 16843849, 16843850, 16843851};
    public static int[] attrIdsLowerK = new int[]{16842964, 16843919, 16844096, 2130903338, 2130903359, 2130903564, 2130903565, 2130903847};
    public static int[] attrIdsLowerL = new int[]{2130903841, 2130903842, 2130903844, 2130903845};
    public static int[] attrIdsLowerM = new int[]{2130903560, 2130903561};
    public static int[] attrIdsLowerN = new int[]{16843033, 2130903776, 2130903946, 2130903947};
    public static int[] attrIdsLowerO = new int[]{16843074, 2130903942, 2130903943, 2130903944};
    public static int[] attrIdsLowerP = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] attrIdsLowerQ = new int[]{16842804, 2130903094, 2130903095, 2130903096, 2130903097, 2130903098, 2130903322, 2130903323, 2130903324, 2130903325, 2130903327, 2130903328, 2130903329, 2130903330, 2130903383, 2130903405, 2130903414, 2130903496, 2130903567, 2130903898, 2130903926};
    /**
     * Ids here rise from first to last. Two smaller ids come first, then a run from 2130903040 at
     * offset 2 to 2130903052 at offset 14. Offset 15 holds 2130903054 because 2130903053 is not
     * listed. From there on an entry's offset can no longer be worked out as id minus 2130903038;
     * it has to be counted.
     */
    public static int[] attrIdsLowerR = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903076, 2130903077, 2130903078, 2130903079, 2130903080, 2130903093, 2130903130, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903157, 2130903158, 2130903170, 2130903179, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903236, 2130903237, 2130903244, 2130903269, 2130903310, 2130903311, 2130903312, 2130903315, 2130903317, 2130903332, 2130903333, 2130903335, 2130903336, 2130903337, 2130903438, 2130903453, 2130903570, 2130903571, 2130903572, 2130903573, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903687, 2130903688, 2130903689, 2130903708, 2130903710, 2130903721, 2130903723, 2130903724, 2130903725, 2130903742, 2130903743, 2130903744, 2130903745, 2130903773, 2130903774, 2130903865, 2130903909, 2130903911, 2130903912, 2130903913, 2130903915, 2130903916, 2130903917, 2130903918, 2130903921, 2130903922, 2130903962, 2130903963, 2130903964, 2130903965, 2130903993, 2130904002, 2130904003, 2130904004, 2130904005, 2130904006, 2130904007, 2130904008, 2130904009, 2130904010, 2130904011};
    public static int[] attrIdsLowerS = new int[]{2130903101, 2130903111, 2130903113, 2130903440, 2130903618, 2130903669, 2130903992};
    /**
     * Values fall in two ranges, about 16.8 million (16843065 here) and about 2.13 billion
     * (2130903430 onward). Both fit a Java int, whose maximum is 2147483647. The smaller range
     * comes first here, as it also does in attrIdsX and attrIdsG1.
     */
    public static int[] attrIdsA = new int[]{16843065, 2130903430, 2130903456, 2130903628, 2130903754, 2130903756, 2130903972, 2130903975, 2130903977};
    public static int[] attrIdsB = new int[]{2130903109, 2130903338, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903433, 2130903680, 2130903682, 2130903683};
    public static int[] attrIdsC = new int[]{2130903468};
    public static int[] attrIdsD = new int[]{16843039, 16843840, 2130903109, 2130903120, 2130903121, 2130903122, 2130903123, 2130903124, 2130903126, 2130903127, 2130903128, 2130903420, 2130903680, 2130903682, 2130903683, 2130903686, 2130903748, 2130903751};
    public static int[] attrIdsV = new int[]{2130903081};
    public static int[] attrIdsW = new int[]{16843071, 16843072, 2130903161, 2130903162, 2130903163, 2130903165, 2130903166, 2130903167, 2130903260, 2130903261, 2130903263, 2130903264, 2130903266};
    /**
     * 42 entries, rising, so valid offsets are 0 to 41. Offsets 0 to 6 hold ids from the smaller
     * range, and offset 7, 2130903173, is the first id from the larger range.
     */
    public static int[] attrIdsX = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903173, 2130903174, 2130903177, 2130903178, 2130903180, 2130903181, 2130903182, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903195, 2130903196, 2130903197, 2130903199, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903350, 2130903431, 2130903443, 2130903447, 2130903732, 2130903748, 2130903751, 2130903758, 2130903923, 2130903927};
    public static int[] attrIdsM0 = new int[]{2130903172, 2130903191, 2130903192, 2130903193, 2130903746, 2130903764, 2130903765};
    public static int[] attrIdsU0 = new int[]{2130903457, 2130903459, 2130903460};
    public static int[] attrIdsV0 = new int[]{2130903204, 2130903207};
    public static int[] attrIdsY0 = new int[]{2130903205, 2130903610, 2130903747};
    public static int[] attrIdsC1 = new int[]{2130903219, 2130903220, 2130903267, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903370, 2130903416, 2130903621, 2130903737, 2130903739, 2130903848, 2130903948, 2130903950, 2130903951, 2130903961};
    public static int[] attrIdsD1 = new int[]{2130903504, 2130903505};
    public static int[] attrIdsE1 = new int[]{16843173, 16843551, 16844359, 2130903082, 2130903492};
    public static int[] attrIdsF1 = new int[]{16843015, 2130903152, 2130903159, 2130903160};
    /**
     * 110 entries in rising order, so valid offsets run from 0 to 109. Offset 13 reads 16843551,
     * and the last offset reads 2130903994.
     */
    public static int[] attrIdsG1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903085, 2130903115, 2130903116, 2130903117, 2130903169, 2130903249, 2130903250, 2130903321, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903653, 2130903654, 2130903695, 2130903702, 2130903981, 2130903983, 2130903994};
    public static int[] attrIdsH1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903115, 2130903116, 2130903117, 2130903169, 2130903246, 2130903249, 2130903250, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903498, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903559};
    public static int[] attrIdsI1 = new int[]{2130903252, 2130903706};
    /**
     * Starts like attrIdsG1 but inserts 16843189 and 16843190 after offset 12, and 2130903309
     * further on. Ids that both arrays share therefore sit at higher offsets here: 16843551 is at
     * offset 13 in attrIdsG1 and at offset 15 here. This array also stops at 2130903983, without
     * the 2130903994 that closes attrIdsG1. An offset that is right for one of the two arrays is
     * wrong for the other from offset 13 on.
     */
    public static int[] attrIdsJ1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903085, 2130903115, 2130903116, 2130903117, 2130903169, 2130903249, 2130903250, 2130903309, 2130903321, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903653, 2130903654, 2130903695, 2130903702, 2130903981, 2130903983};
    public static int[] attrIdsK1 = new int[]{2130903491, 2130903846};
    public static int[] attrIdsL1 = new int[]{16842931, 2130903501, 2130903502, 2130903503, 2130903548, 2130903557, 2130903558};
    public static int[] attrIdsM1 = new int[]{2130903092, 2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903298, 2130903299};
    public static int[] attrIdsN1 = new int[]{2130903090, 2130903091, 2130903114, 2130903222, 2130903326, 2130903419, 2130903772, 2130903930};
    public static int[] attrIdsO1 = new int[]{2130903218, 2130903338, 2130903368, 2130903431, 2130903758, 2130903762};
    public static int[] attrIdsP1 = new int[]{2130903118, 2130903119};
    public static int[] attrIdsS1 = new int[]{16842766, 2130903109, 2130903110, 2130903129, 2130903338, 2130903350, 2130903376, 2130903377, 2130903431, 2130903441, 2130903620, 2130903715, 2130903732, 2130903748, 2130903751, 2130903758, 2130903989};
    public static int[] attrIdsT1 = new int[]{2130903118};
    public static int[] attrIdsV1 = new int[]{2130903482, 2130903568};
    /**
     * Seven consecutive ids, so the entry at offset i is 2130903406 + i. Offset 6 reads
     * 2130903412.
     */
    public static int[] attrIdsY1 = new int[]{2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412};
    public static int[] attrIdsZ1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903404, 2130903413, 2130903414, 2130903415, 2130903988};
    public static int[] attrIdsA1 = new int[]{16843017, 16843264, 2130903417};
    public static int[] attrIdsE1Upper = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] attrIdsF1Upper = new int[]{16843173, 16844052};
    public static int[] attrIdsG1Upper = new int[]{2130903084, 2130903146, 2130903268, 2130903288, 2130903678, 2130903733, 2130903734, 2130903735, 2130903996};
    public static int[] attrIdsH1Upper = new int[]{2130903680, 2130903682, 2130903683, 2130903686};
    /**
     * 18 entries. Offsets 0 to 9 hold the ten consecutive ids 16843551 to 16843560, and offset 17
     * holds 2130903983.
     */
    public static int[] attrIdsI1Upper = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903290, 2130903418, 2130903653, 2130903655, 2130903981, 2130903983};
    /**
     * Matches attrIdsI1Upper at offset 0 but leaves out 16843552 and 16843553. Offset 1 therefore
     * reads 16843554 here and 16843552 there.
     */
    public static int[] attrIdsJ1Upper = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903290, 2130903418, 2130903653, 2130903655, 2130903981, 2130903983, 2130903998, 2130903999, 2130904000, 2130904001};
    public static int[] attrIdsK1Upper = new int[]{2130903290, 2130903321, 2130903418, 2130903489, 2130903655, 2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903766, 2130903981};
    /**
     * Shares its first 16 entries with attrIdsJ1Upper and differs only at the tail, which starts
     * at 2130903997 here instead of 2130903998. Offset 17 therefore reads 2130903998 here but
     * 2130903999 in attrIdsJ1Upper.
     */
    public static int[] attrIdsL1Upper = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903290, 2130903418, 2130903653, 2130903655, 2130903981, 2130903983, 2130903997, 2130903998, 2130903999, 2130904000};
    public static int[] attrIdsM1Upper = new int[]{2130903418, 2130903655, 2130903656, 2130903657, 2130903671, 2130903673, 2130903674, 2130903985, 2130903986, 2130903987};
    public static int[] attrIdsN1Upper = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903115, 2130903116, 2130903117, 2130903169, 2130903249, 2130903250, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903619, 2130903623, 2130903627, 2130903631};
    public static int[] attrIdsO1Upper = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903314, 2130903316, 2130903624, 2130903757};
    public static int[] attrIdsP1Upper = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] attrIdsQ1 = new int[]{2130903454, 2130903458};
    public static int[] attrIdsR1 = new int[]{16843436, 16843437};
    public static int[] attrIdsS1Upper = new int[]{2130903102, 2130903103, 2130903104, 2130903105};
    public static int[] attrIdsT1Upper = new int[]{2130903587, 2130903588, 2130903589, 2130903590, 2130903591};
    public static int[] attrIdsU1 = new int[]{16843296};
    public static int[] attrIdsW1 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903109, 2130903110, 2130903276, 2130903338, 2130903442, 2130903444, 2130903445, 2130903446, 2130903448, 2130903449, 2130903732, 2130903748, 2130903751, 2130903849, 2130903850};
    public static int[] attrIdsQ2 = new int[]{2130903171, 2130903746, 2130903765};
    public static int[] attrIdsU2 = new int[]{16843277, 2130903300, 2130903301, 2130903302, 2130903303, 2130903668, 2130903722, 2130904012, 2130904013, 2130904014};
    public static int[] attrIdsD2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903466, 2130903475, 2130903476, 2130903483, 2130903484, 2130903488};
    public static int[] attrIdsO2 = new int[]{16843237, 2130903164, 2130903173, 2130903175, 2130903176, 2130903177, 2130903732, 2130903748, 2130903751, 2130903843, 2130903849, 2130903850};
    /**
     * Same two ids as attrIdsS2 below, but a separate array. The two are equal by Arrays.equals
     * and not by ==, and a write to one does not reach the other.
     */
    public static int[] attrIdsP2 = new int[]{2130903159, 2130903990};
    public static int[] attrIdsS2 = new int[]{2130903159, 2130903990};
    /**
     * These two ids also close attrIdsD, at offsets 16 and 17, and attrIdsW3, at offsets 21 and
     * 22. Equal ids in different arrays still need their own offsets.
     */
    public static int[] attrIdsV2 = new int[]{2130903748, 2130903751};
    public static int[] attrIdsY2 = new int[]{16843958, 16844159, 2130903567};
    /**
     * Differs from attrIdsY2 only at offset 0, which holds 16842804 here and 16843958 there.
     * Offsets 1 and 2 read the same ids in both arrays.
     */
    public static int[] attrIdsC3 = new int[]{16842804, 16844159, 2130903567};
    public static int[] attrIdsG3 = new int[]{2130903206, 2130903490};
    public static int[] attrIdsH3 = new int[]{2130903662, 2130903854, 2130903949};
    public static int[] attrIdsL3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] attrIdsM3 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903083, 2130903253, 2130903448, 2130903449, 2130903670, 2130903755, 2130903967};
    public static int[] attrIdsN3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903714, 2130903851};
    /**
     * Six consecutive ids, so offset i reads 2130903632 + i, and the last offset, 5, reads
     * 2130903637.
     */
    public static int[] attrIdsO3 = new int[]{2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637};
    public static int[] attrIdsP3 = new int[]{2130903085, 2130903321, 2130903652, 2130903654, 2130903695, 2130903981};
    public static int[] attrIdsQ3 = new int[]{2130903672, 2130903675};
    public static int[] attrIdsR3 = new int[]{2130903088, 2130903289, 2130903498, 2130903638, 2130903653, 2130903759};
    public static int[] attrIdsS3 = new int[]{2130903304, 2130903499};
    public static int[] attrIdsT3 = new int[]{2130903895, 2130903896, 2130903897};
    public static int[] attrIdsU3 = new int[]{2130903109, 2130903338, 2130903465, 2130903470, 2130903471, 2130903474, 2130903486, 2130903487, 2130903488, 2130903495, 2130903625};
    public static int[] attrIdsV3 = new int[]{2130903424, 2130903626};
    public static int[] attrIdsW3 = new int[]{16842964, 16842973, 16843039, 2130903338, 2130903424, 2130903465, 2130903467, 2130903469, 2130903470, 2130903471, 2130903472, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903485, 2130903488, 2130903625, 2130903748, 2130903751};
    public static int[] attrIdsX3 = new int[]{2130903203, 2130903894};
    public static int[] attrIdsY3 = new int[]{2130903318, 2130903319, 2130903320, 2130903566, 2130903615, 2130903622, 2130903658, 2130903666, 2130903676, 2130903968, 2130903969, 2130903970};
    public static int[] attrIdsZ3 = new int[]{16843126, 16843465, 2130903677};
    public static int[] attrIdsA3 = new int[]{2130903840};
    public static int[] attrIdsB3 = new int[]{16842972, 16843551, 2130903537, 2130903653, 2130903994};
    public static int[] attrIdsC3Upper = new int[]{2130903610};
    public static int[] attrIdsE3 = new int[]{2130903629, 2130903991};
    public static int[] attrIdsF3 = new int[]{2130903679, 2130903685};
    public static int[] attrIdsG3Upper = new int[]{16842948, 16842987, 16842993, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903500, 2130903731, 2130903771, 2130903833};
    public static int[] attrIdsH3Upper = new int[]{2130903462};
    public static int[] attrIdsI3 = new int[]{2130903125};
    public static int[] attrIdsK3 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903208, 2130903245, 2130903305, 2130903421, 2130903450, 2130903497, 2130903718, 2130903719, 2130903740, 2130903741, 2130903852, 2130903861, 2130903995};
    public static int[] attrIdsL3Upper = new int[]{2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281};
    public static int[] attrIdsW3Upper = new int[]{2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903748, 2130903751, 2130903849, 2130903850};
    public static int[] attrIdsX3Upper = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903422, 2130903423, 2130903493, 2130903494, 2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903939, 2130903940, 2130903941, 2130903945, 2130903972, 2130903973, 2130903974, 2130903976};
    public static int[] attrIdsY3Upper = new int[]{2130903768, 2130903769, 2130903770};
    public static int[] attrIdsZ3Upper = new int[]{16843039, 2130903074, 2130903086, 2130903106, 2130903109, 2130903110, 2130903338, 2130903616};
    public static int[] attrIdsI4 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903709};
    public static int[] attrIdsJ4 = new int[]{16842960, 2130903251};
    public static int[] attrIdsK4 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrIdsL4 = new int[]{16843161};
    public static int[] attrIdsM4 = new int[]{2130903306};
    public static int[] attrIdsN4 = new int[]{16843044, 16843045, 16843074, 2130903760, 2130903775, 2130903863, 2130903864, 2130903866, 2130903936, 2130903937, 2130903938, 2130903971, 2130903978, 2130903979};
    public static int[] attrIdsO4 = new int[]{2130903990};
    public static int[] attrIdsP4 = new int[]{16842754, 16842994, 16843087};
    /**
     * 26 entries. Offsets 0 to 22 hold consecutive ids, so offset i reads 2130903867 + i up to
     * 2130903889. 2130903890 is not listed, so offset 23 holds 2130903891 and the last offset, 25,
     * holds 2130903893.
     */
    public static int[] attrIdsQ4 = new int[]{2130903867, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878, 2130903879, 2130903880, 2130903881, 2130903882, 2130903883, 2130903884, 2130903885, 2130903886, 2130903887, 2130903888, 2130903889, 2130903891, 2130903892, 2130903893};
    public static int[] attrIdsR4 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903405, 2130903414, 2130903898, 2130903926};
    public static int[] attrIdsF5 = new int[]{2130903924};
    /**
     * 65 entries in rising order, so the last valid offset is 64, which matches the largest index
     * value in the class. Offset 5 is the first id from the larger range, 2130903135.
     */
    public static int[] attrIdsH5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903347, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356, 2130903357, 2130903360, 2130903426, 2130903427, 2130903428, 2130903429, 2130903434, 2130903435, 2130903436, 2130903437, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903703, 2130903704, 2130903705, 2130903711, 2130903712, 2130903713, 2130903748, 2130903751, 2130903835, 2130903836, 2130903837, 2130903838, 2130903839, 2130903858, 2130903859, 2130903860};
    public static int[] attrIdsT6 = new int[]{16842804, 2130903348, 2130903349};
    /**
     * 30 entries, offsets 0 to 29. The six ids 2130903254 to 2130903259 appear here at offsets 5
     * to 10 and in attrIdsLowerA at offsets 3 to 8. Reading the same id from both arrays therefore
     * needs two different offsets.
     */
    public static int[] attrIdsX6 = new int[]{16842927, 16843072, 2130903153, 2130903216, 2130903217, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903585, 2130903586, 2130903617, 2130903625, 2130903660, 2130903661, 2130903709, 2130903853, 2130903855, 2130903856, 2130903948, 2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959};
    public static int[] attrIdsY6 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903109};
    /**
     * Its 11 ids equal offsets 1 to 11 of attrIdsI1Upper, in the same order. Offset i here reads
     * the same id as offset i + 1 there: for i = 0 both give 16843552, and for i = 10 both give
     * 16843840.
     */
    public static int[] attrIdsZ6 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static int[] attrIdsA6 = new int[]{16842960, 2130903099, 2130903247, 2130903248, 2130903334, 2130903499, 2130903650, 2130903695, 2130903834, 2130903980, 2130903982};
    public static int[] attrIdsB6 = new int[]{2130903251, 2130903727, 2130903728, 2130903729, 2130903730};
    public static int[] attrIdsC6 = new int[]{16842752, 16842970, 2130903681, 2130903684, 2130903928};
    public static int[] attrIdsD6 = new int[]{16842964, 2130903109, 2130903110};
    public static int[] attrIdsE6 = new int[]{16842948};
    /**
     * Last array. Its three ids rise in order, so offsets 0 to 2 are valid. Adding a new array
     * after it moves no existing entry, whereas inserting an id inside an existing array shifts
     * every later entry by one. Each index field read against that array at or past the insertion
     * point would then need the same shift.
     */
    public static int[] attrIdsF6 = new int[]{16842960, 16842994, 16842995};
}
