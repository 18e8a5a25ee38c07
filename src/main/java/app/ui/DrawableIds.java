package app.ui;

// UI element ID management
public abstract class DrawableIds {

    public static int drawableA = 2131165474;
    public static int drawableB = 2131165475;
    public static int drawableC = 2131165476;
    public static int drawableD = 2131165480;
    public static int drawableE = 2131165515;
    public static int drawableF = 2131165516;
    public static int drawableG = 2131165521;
    public static int drawableH = 2131165522;
    public static int drawableI = 2131165531;
    public static int drawableJ = 2131165532;
    public static int drawableK = 2131165541;
    public static int drawableL = 2131165542;
    public static int drawableM = 2131165555;
    public static int drawableN = 2131165556;
    public static int drawableO = 2131165557;
    public static int drawableP = 2131165558;
    public static int drawableQ = 2131165931;
    public static int drawableR = 2131165932;

    //lower
    public static int drawableLowerA = 2131165279;
    public static int drawableLowerB = 2131165371;
    public static int drawableLowerC = 2131165398;
    public static int drawableLowerD = 2131165399;
    public static int drawableLowerE = 2131165400;
    public static int drawableLowerF = 2131165401;
    public static int drawableLowerG = 2131165402;
    public static int drawableLowerH = 2131165403;
    public static int drawableLowerI = 2131165404;
    public static int drawableLowerJ = 2131165405;
    public static int drawableLowerK = 2131165406;
    public static int drawableLowerL = 2131165407;
    public static int drawableLowerM = 2131165411;
    public static int drawableLowerN = 2131165412;
    public static int drawableLowerO = 2131165413;
    public static int drawableLowerP = 2131165414;
    public static int drawableLowerQ = 2131165415;
    public static int drawableLowerR = 2131165416;
    public static int drawableLowerS = 2131165417;
    public static int drawableLowerT = 2131165418;
    public static int drawableLowerU = 2131165419;
    public static int drawableLowerV = 2131165420;
    public static int drawableLowerW = 2131165468;
    public static int drawableLowerX = 2131165469;
    public static int drawableLowerY = 2131165472;
    public static int drawableLowerZ = 2131165473;
}
