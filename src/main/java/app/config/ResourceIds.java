/*
 * Defines integer resource ids grouped into one nested holder class per resource kind, with
 * attribute arrays and array positions kept in Styleable. Every id outside Styleable follows the
 * pattern 0x70TTEEEE. The top byte is 0x70, the next byte TT numbers the kind (0x01 for Layout
 * through 0x0b for Mipmap), and the low 16 bits count entries from zero in declaration order. All
 * the int fields are compile-time constants, so the Java compiler copies their values into the
 * classes that read them, and changing a number means recompiling those callers. Styleable's
 * arrays repeat several Layout values as literals instead of naming the fields, so the two parts
 * must be edited together.
 */
package app.config;

/**
 * Resource identifiers mirroring Android's {@code R} class structure.
 */
public final class ResourceIds {
  /**
   * The private constructor keeps the outer holder from being instantiated. Every nested class
   * below repeats the pattern, so all access goes through static fields.
   */
  private ResourceIds() {
  }

  /**
   * Layout ids use kind byte 0x01 and run a..z then A..E, which gives 31 entries with indexes 0x00
   * to 0x1e. Many of these values are copied verbatim into Styleable's arrays; for example
   * 0x70010000, the value of a, is the last element of Styleable.a. Renumbering an entry therefore
   * means finding and editing those literals as well.
   */
  public static final class Layout {
    private Layout() {
    }

    public static final int a = 0x70010000;
    public static final int b = 0x70010001;
    public static final int c = 0x70010002;
    public static final int d = 0x70010003;
    public static final int e = 0x70010004;
    public static final int f = 0x70010005;
    public static final int g = 0x70010006;
    public static final int h = 0x70010007;
    public static final int i = 0x70010008;
    public static final int j = 0x70010009;
    public static final int k = 0x7001000a;
    public static final int l = 0x7001000b;
    public static final int m = 0x7001000c;
    public static final int n = 0x7001000d;
    public static final int o = 0x7001000e;
    public static final int p = 0x7001000f;
    public static final int q = 0x70010010;
    public static final int r = 0x70010011;
    public static final int s = 0x70010012;
    public static final int t = 0x70010013;
    public static final int u = 0x70010014;
    public static final int v = 0x70010015;
    public static final int w = 0x70010016;
    public static final int x = 0x70010017;
    public static final int y = 0x70010018;
    public static final int z = 0x70010019;
    public static final int A = 0x7001001a;
    public static final int B = 0x7001001b;
    public static final int C = 0x7001001c;
    public static final int D = 0x7001001d;
    /**
     * This is the highest Layout index, 0x1e = 30, so a new entry would take 0x7001001f. Its value
     * also ends Styleable.w.
     */
    public static final int E = 0x7001001e;
  }

  /**
   * Menu ids use kind byte 0x02 and hold four entries, a..d, at indexes 0x00 to 0x03.
   */
  public static final class Menu {
    private Menu() {
    }

    public static final int a = 0x70020000;
    public static final int b = 0x70020001;
    public static final int c = 0x70020002;
    public static final int d = 0x70020003;
  }

  /**
   * Drawable2 ids use kind byte 0x03. The entries run a..z then A and B, which gives 28 entries;
   * the last, B, has index 0x1b = 27.
   */
  public static final class Drawable2 {
    private Drawable2() {
    }

    public static final int a = 0x70030000;
    public static final int b = 0x70030001;
    public static final int c = 0x70030002;
    public static final int d = 0x70030003;
    public static final int e = 0x70030004;
    public static final int f = 0x70030005;
    public static final int g = 0x70030006;
    public static final int h = 0x70030007;
    public static final int i = 0x70030008;
    public static final int j = 0x70030009;
    public static final int k = 0x7003000a;
    public static final int l = 0x7003000b;
    public static final int m = 0x7003000c;
    public static final int n = 0x7003000d;
    public static final int o = 0x7003000e;
    public static final int p = 0x7003000f;
    public static final int q = 0x70030010;
    public static final int r = 0x70030011;
    public static final int s = 0x70030012;
    public static final int t = 0x70030013;
    public static final int u = 0x70030014;
    public static final int v = 0x70030015;
    public static final int w = 0x70030016;
    public static final int x = 0x70030017;
    public static final int y = 0x70030018;
    public static final int z = 0x70030019;
    public static final int A = 0x7003001a;
    public static final int B = 0x7003001b;
  }

  /**
   * Dimen ids use kind byte 0x04 and hold twelve entries, a..l, at indexes 0x00 to 0x0b.
   */
  public static final class Dimen {
    private Dimen() {
    }

    public static final int a = 0x70040000;
    public static final int b = 0x70040001;
    public static final int c = 0x70040002;
    public static final int d = 0x70040003;
    public static final int e = 0x70040004;
    public static final int f = 0x70040005;
    public static final int g = 0x70040006;
    public static final int h = 0x70040007;
    public static final int i = 0x70040008;
    public static final int j = 0x70040009;
    public static final int k = 0x7004000a;
    public static final int l = 0x7004000b;
  }

  /**
   * String ids use kind byte 0x05. Names go through the 52 letters a..z, A..Z, then through them
   * again with suffix 0, then 1, then 2. This makes an entry's index its position in that
   * sequence; for example Z is 51 = 0x33 and a0 follows at 52 = 0x34.
   */
  public static final class Strings {
    private Strings() {
    }

    public static final int a = 0x70050000;
    public static final int b = 0x70050001;
    public static final int c = 0x70050002;
    public static final int d = 0x70050003;
    public static final int e = 0x70050004;
    public static final int f = 0x70050005;
    public static final int g = 0x70050006;
    public static final int h = 0x70050007;
    public static final int i = 0x70050008;
    public static final int j = 0x70050009;
    public static final int k = 0x7005000a;
    public static final int l = 0x7005000b;
    public static final int m = 0x7005000c;
    public static final int n = 0x7005000d;
    public static final int o = 0x7005000e;
    public static final int p = 0x7005000f;
    public static final int q = 0x70050010;
    public static final int r = 0x70050011;
    public static final int s = 0x70050012;
    public static final int t = 0x70050013;
    public static final int u = 0x70050014;
    public static final int v = 0x70050015;
    public static final int w = 0x70050016;
    public static final int x = 0x70050017;
    public static final int y = 0x70050018;
    public static final int z = 0x70050019;
    public static final int A = 0x7005001a;
    public static final int B = 0x7005001b;
    public static final int C = 0x7005001c;
    public static final int D = 0x7005001d;
    public static final int E = 0x7005001e;
    public static final int F = 0x7005001f;
    public static final int G = 0x70050020;
    public static final int H = 0x70050021;
    public static final int I = 0x70050022;
    public static final int J = 0x70050023;
    public static final int K = 0x70050024;
    public static final int L = 0x70050025;
    public static final int M = 0x70050026;
    public static final int N = 0x70050027;
    public static final int O = 0x70050028;
    public static final int P = 0x70050029;
    public static final int Q = 0x7005002a;
    public static final int R = 0x7005002b;
    public static final int S = 0x7005002c;
    public static final int T = 0x7005002d;
    public static final int U = 0x7005002e;
    public static final int V = 0x7005002f;
    public static final int W = 0x70050030;
    public static final int X = 0x70050031;
    public static final int Y = 0x70050032;
    public static final int Z = 0x70050033;
    /**
     * The second pass over the letters, with suffix 0, starts here at index 52 = 0x34.
     */
    public static final int a0 = 0x70050034;
    public static final int b0 = 0x70050035;
    public static final int c0 = 0x70050036;
    public static final int d0 = 0x70050037;
    public static final int e0 = 0x70050038;
    public static final int f0 = 0x70050039;
    public static final int g0 = 0x7005003a;
    public static final int h0 = 0x7005003b;
    public static final int i0 = 0x7005003c;
    public static final int j0 = 0x7005003d;
    public static final int k0 = 0x7005003e;
    public static final int l0 = 0x7005003f;
    public static final int m0 = 0x70050040;
    public static final int n0 = 0x70050041;
    public static final int o0 = 0x70050042;
    public static final int p0 = 0x70050043;
    public static final int q0 = 0x70050044;
    public static final int r0 = 0x70050045;
    public static final int s0 = 0x70050046;
    public static final int t0 = 0x70050047;
    public static final int u0 = 0x70050048;
    public static final int v0 = 0x70050049;
    public static final int w0 = 0x7005004a;
    public static final int x0 = 0x7005004b;
    public static final int y0 = 0x7005004c;
    public static final int z0 = 0x7005004d;
    public static final int A0 = 0x7005004e;
    public static final int B0 = 0x7005004f;
    public static final int C0 = 0x70050050;
    public static final int D0 = 0x70050051;
    public static final int E0 = 0x70050052;
    public static final int F0 = 0x70050053;
    public static final int G0 = 0x70050054;
    public static final int H0 = 0x70050055;
    public static final int I0 = 0x70050056;
    public static final int J0 = 0x70050057;
    public static final int K0 = 0x70050058;
    public static final int L0 = 0x70050059;
    public static final int M0 = 0x7005005a;
    public static final int N0 = 0x7005005b;
    public static final int O0 = 0x7005005c;
    public static final int P0 = 0x7005005d;
    public static final int Q0 = 0x7005005e;
    public static final int R0 = 0x7005005f;
    public static final int S0 = 0x70050060;
    public static final int T0 = 0x70050061;
    public static final int U0 = 0x70050062;
    public static final int V0 = 0x70050063;
    public static final int W0 = 0x70050064;
    public static final int X0 = 0x70050065;
    public static final int Y0 = 0x70050066;
    public static final int Z0 = 0x70050067;
    /**
     * The third pass, with suffix 1, starts at index 104 = 2 × 52 = 0x68.
     */
    public static final int a1 = 0x70050068;
    public static final int b1 = 0x70050069;
    public static final int c1 = 0x7005006a;
    public static final int d1 = 0x7005006b;
    public static final int e1 = 0x7005006c;
    public static final int f1 = 0x7005006d;
    public static final int g1 = 0x7005006e;
    public static final int h1 = 0x7005006f;
    public static final int i1 = 0x70050070;
    public static final int j1 = 0x70050071;
    public static final int k1 = 0x70050072;
    public static final int l1 = 0x70050073;
    public static final int m1 = 0x70050074;
    public static final int n1 = 0x70050075;
    public static final int o1 = 0x70050076;
    public static final int p1 = 0x70050077;
    public static final int q1 = 0x70050078;
    public static final int r1 = 0x70050079;
    public static final int s1 = 0x7005007a;
    public static final int t1 = 0x7005007b;
    public static final int u1 = 0x7005007c;
    public static final int v1 = 0x7005007d;
    public static final int w1 = 0x7005007e;
    public static final int x1 = 0x7005007f;
    public static final int y1 = 0x70050080;
    public static final int z1 = 0x70050081;
    public static final int A1 = 0x70050082;
    public static final int B1 = 0x70050083;
    public static final int C1 = 0x70050084;
    public static final int D1 = 0x70050085;
    public static final int E1 = 0x70050086;
    public static final int F1 = 0x70050087;
    public static final int G1 = 0x70050088;
    public static final int H1 = 0x70050089;
    public static final int I1 = 0x7005008a;
    public static final int J1 = 0x7005008b;
    public static final int K1 = 0x7005008c;
    public static final int L1 = 0x7005008d;
    public static final int M1 = 0x7005008e;
    public static final int N1 = 0x7005008f;
    public static final int O1 = 0x70050090;
    public static final int P1 = 0x70050091;
    public static final int Q1 = 0x70050092;
    public static final int R1 = 0x70050093;
    public static final int S1 = 0x70050094;
    public static final int T1 = 0x70050095;
    public static final int U1 = 0x70050096;
    public static final int V1 = 0x70050097;
    public static final int W1 = 0x70050098;
    public static final int X1 = 0x70050099;
    public static final int Y1 = 0x7005009a;
    public static final int Z1 = 0x7005009b;
    /**
     * The fourth pass, with suffix 2, starts at index 156 = 3 × 52 = 0x9c. It stops at s2, which
     * is 156 + 18 = 174 = 0xae, so this kind holds 175 entries.
     */
    public static final int a2 = 0x7005009c;
    public static final int b2 = 0x7005009d;
    public static final int c2 = 0x7005009e;
    public static final int d2 = 0x7005009f;
    public static final int e2 = 0x700500a0;
    public static final int f2 = 0x700500a1;
    public static final int g2 = 0x700500a2;
    public static final int h2 = 0x700500a3;
    public static final int i2 = 0x700500a4;
    public static final int j2 = 0x700500a5;
    public static final int k2 = 0x700500a6;
    public static final int l2 = 0x700500a7;
    public static final int m2 = 0x700500a8;
    public static final int n2 = 0x700500a9;
    public static final int o2 = 0x700500aa;
    public static final int p2 = 0x700500ab;
    public static final int q2 = 0x700500ac;
    public static final int r2 = 0x700500ad;
    public static final int s2 = 0x700500ae;
  }

  /**
   * Bool ids use kind byte 0x06 and hold a single entry at index 0.
   */
  public static final class Bool {
    private Bool() {
    }

    public static final int a = 0x70060000;
  }

  /**
   * Color ids use kind byte 0x07 and the same naming passes as Strings. The list ends at S0, which
   * is 52 + 26 + 18 = 96 = 0x60, so there are 97 entries.
   */
  public static final class Color {
    private Color() {
    }

    public static final int a = 0x70070000;
    public static final int b = 0x70070001;
    public static final int c = 0x70070002;
    public static final int d = 0x70070003;
    public static final int e = 0x70070004;
    public static final int f = 0x70070005;
    public static final int g = 0x70070006;
    public static final int h = 0x70070007;
    public static final int i = 0x70070008;
    public static final int j = 0x70070009;
    public static final int k = 0x7007000a;
    public static final int l = 0x7007000b;
    public static final int m = 0x7007000c;
    public static final int n = 0x7007000d;
    public static final int o = 0x7007000e;
    public static final int p = 0x7007000f;
    public static final int q = 0x70070010;
    public static final int r = 0x70070011;
    public static final int s = 0x70070012;
    public static final int t = 0x70070013;
    public static final int u = 0x70070014;
    public static final int v = 0x70070015;
    public static final int w = 0x70070016;
    public static final int x = 0x70070017;
    public static final int y = 0x70070018;
    public static final int z = 0x70070019;
    public static final int A = 0x7007001a;
    public static final int B = 0x7007001b;
    public static final int C = 0x7007001c;
    public static final int D = 0x7007001d;
    public static final int E = 0x7007001e;
    public static final int F = 0x7007001f;
    public static final int G = 0x70070020;
    public static final int H = 0x70070021;
    public static final int I = 0x70070022;
    public static final int J = 0x70070023;
    public static final int K = 0x70070024;
    public static final int L = 0x70070025;
    public static final int M = 0x70070026;
    public static final int N = 0x70070027;
    public static final int O = 0x70070028;
    public static final int P = 0x70070029;
    public static final int Q = 0x7007002a;
    public static final int R = 0x7007002b;
    public static final int S = 0x7007002c;
    public static final int T = 0x7007002d;
    public static final int U = 0x7007002e;
    public static final int V = 0x7007002f;
    public static final int W = 0x70070030;
    public static final int X = 0x70070031;
    public static final int Y = 0x70070032;
    public static final int Z = 0x70070033;
    public static final int a0 = 0x70070034;
    public static final int b0 = 0x70070035;
    public static final int c0 = 0x70070036;
    public static final int d0 = 0x70070037;
    public static final int e0 = 0x70070038;
    public static final int f0 = 0x70070039;
    public static final int g0 = 0x7007003a;
    public static final int h0 = 0x7007003b;
    public static final int i0 = 0x7007003c;
    public static final int j0 = 0x7007003d;
    public static final int k0 = 0x7007003e;
    public static final int l0 = 0x7007003f;
    public static final int m0 = 0x70070040;
    public static final int n0 = 0x70070041;
    public static final int o0 = 0x70070042;
    public static final int p0 = 0x70070043;
    public static final int q0 = 0x70070044;
    public static final int r0 = 0x70070045;
    public static final int s0 = 0x70070046;
    public static final int t0 = 0x70070047;
    public static final int u0 = 0x70070048;
    public static final int v0 = 0x70070049;
    public static final int w0 = 0x7007004a;
    public static final int x0 = 0x7007004b;
    public static final int y0 = 0x7007004c;
    public static final int z0 = 0x7007004d;
    public static final int A0 = 0x7007004e;
    public static final int B0 = 0x7007004f;
    public static final int C0 = 0x70070050;
    public static final int D0 = 0x70070051;
    public static final int E0 = 0x70070052;
    public static final int F0 = 0x70070053;
    public static final int G0 = 0x70070054;
    public static final int H0 = 0x70070055;
    public static final int I0 = 0x70070056;
    public static final int J0 = 0x70070057;
    public static final int K0 = 0x70070058;
    public static final int L0 = 0x70070059;
    public static final int M0 = 0x7007005a;
    public static final int N0 = 0x7007005b;
    public static final int O0 = 0x7007005c;
    public static final int P0 = 0x7007005d;
    public static final int Q0 = 0x7007005e;
    public static final int R0 = 0x7007005f;
    public static final int S0 = 0x70070060;
  }

  /**
   * Animator ids use kind byte 0x08 and hold a single entry.
   */
  public static final class Animator {
    private Animator() {
    }

    public static final int a = 0x70080000;
  }

  /**
   * Transition ids use kind byte 0x09 and hold a single entry.
   */
  public static final class Transition {
    private Transition() {
    }

    public static final int a = 0x70090000;
  }

  /**
   * Interpolator ids use kind byte 0x0a and hold two entries, a and b.
   */
  public static final class Interpolator {
    private Interpolator() {
    }

    public static final int a = 0x700a0000;
    public static final int b = 0x700a0001;
  }

  /**
   * Mipmap ids use kind byte 0x0b and hold eight entries, a..h at indexes 0x00 to 0x07. This is
   * the last kind byte in use, so a new kind would take 0x0c.
   */
  public static final class Mipmap {
    private Mipmap() {
    }

    public static final int a = 0x700b0000;
    public static final int b = 0x700b0001;
    public static final int c = 0x700b0002;
    public static final int d = 0x700b0003;
    public static final int e = 0x700b0004;
    public static final int f = 0x700b0005;
    public static final int g = 0x700b0006;
    public static final int h = 0x700b0007;
  }

  /**
   * Values here are not 0x70 ids. The int fields are zero-based positions into attribute arrays,
   * and the int[] fields are the arrays themselves. Positions restart from zero in several runs,
   * so many fields share a value: 3 is held by A, L, b0, l and t. Equal values do not make these
   * fields interchangeable. The letters missing from the int names (a, e, h, p, w, H, U, X) are
   * exactly the array names, which keeps field names in this class unique.
   */
  public static final class Styleable {
    private Styleable() {
    }

    /**
     * The int fields are declared in character-code order of their names: capitals first, then a0
     * before b, b before b0, and so on. This is why b = 0 sits between a0 = 2 and b0 = 3.
     * Following this order when adding a field keeps the list searchable by name.
     */
    public static final int A = 0x00000003;
    public static final int B = 0x00000004;
    public static final int C = 0x00000005;
    public static final int D = 0x00000006;
    public static final int E = 0x00000007;
    public static final int F = 0x00000008;
    public static final int G = 0x00000009;
    public static final int I = 0x00000000;
    public static final int J = 0x00000001;
    public static final int K = 0x00000002;
    public static final int L = 0x00000003;
    public static final int M = 0x00000004;
    public static final int N = 0x00000005;
    public static final int O = 0x00000006;
    public static final int P = 0x00000007;
    public static final int Q = 0x00000008;
    /**
     * The largest position in this class is 11, held by T and j0. Only arrays with twelve
     * elements, H and X, can hold that index.
     */
    public static final int R = 0x00000009;
    public static final int S = 0x0000000a;
    public static final int T = 0x0000000b;
    public static final int V = 0x00000000;
    public static final int W = 0x00000001;
    public static final int Y = 0x00000000;
    public static final int Z = 0x00000001;
    public static final int a0 = 0x00000002;
    /**
     * This is a position value, 0, unrelated to the array named a declared further down.
     */
    public static final int b = 0x00000000;
    public static final int b0 = 0x00000003;
    public static final int c = 0x00000001;
    public static final int c0 = 0x00000004;
    public static final int d = 0x00000002;
    public static final int d0 = 0x00000005;
    public static final int e0 = 0x00000006;
    public static final int f0 = 0x00000007;
    public static final int g0 = 0x00000008;
    public static final int h0 = 0x00000009;
    public static final int i0 = 0x0000000a;
    public static final int j0 = 0x0000000b;
    public static final int f = 0x00000000;
    public static final int g = 0x00000001;
    public static final int i = 0x00000000;
    public static final int j = 0x00000001;
    public static final int k = 0x00000002;
    public static final int l = 0x00000003;
    public static final int m = 0x00000004;
    public static final int n = 0x00000005;
    public static final int o = 0x00000006;
    public static final int q = 0x00000000;
    public static final int r = 0x00000001;
    public static final int s = 0x00000002;
    public static final int t = 0x00000003;
    public static final int u = 0x00000004;
    public static final int v = 0x00000005;
    public static final int x = 0x00000000;
    public static final int y = 0x00000001;
    public static final int z = 0x00000002;

    /**
     * Each array lists ids in ascending numeric order. The decimal ids come first; they are below
     * 0x70000000 and so lie outside every range defined above. This class's own ids follow.
     * Inserting an id shifts the positions of the entries after it, so the matching int position
     * fields must be updated at the same time. This array has three elements, valid positions
     * 0..2, and ends with Layout.a's value.
     */
    public static final int[] a = new int[] {16843173, 16843551, 0x70010000};
    /**
     * This array has two elements, the values of Layout.r (index 0x11) and Layout.D (index 0x1d),
     * so its valid positions are 0 and 1.
     */
    public static final int[] e = new int[] {0x70010011, 0x7001001d};
    /**
     * This array has seven elements: one decimal id, then the values of Layout.t through Layout.y,
     * indexes 0x13 to 0x18. Valid positions are 0..6.
     */
    public static final int[] h = new int[] {16842931, 0x70010013, 0x70010014, 0x70010015, 0x70010016, 0x70010017, 0x70010018};
    /**
     * This array has six elements, the values of Layout.i through Layout.n (indexes 0x08 to 0x0d).
     * Valid positions are 0..5.
     */
    public static final int[] p = new int[] {0x70010008, 0x70010009, 0x7001000a, 0x7001000b, 0x7001000c, 0x7001000d};
    /**
     * This array has ten elements: five decimal ids, then the values of Layout.h, o, p, q and E.
     * Valid positions are 0..9.
     */
    public static final int[] w = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 0x70010007, 0x7001000e, 0x7001000f, 0x70010010, 0x7001001e};
    /**
     * This array has twelve elements, all decimal ids, and none of them comes from this class.
     * Valid positions are 0..11.
     */
    public static final int[] H = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * This array has two decimal ids. Its first value also opens array a, so the same id can
     * appear in more than one array.
     */
    public static final int[] U = new int[] {16843173, 16844052};
    /**
     * This array has twelve elements: three decimal ids, then the values of Layout.c through g,
     * Layout.s, and Layout.A through C. Valid positions are 0..11.
     */
    public static final int[] X = new int[] {16842948, 16842987, 16842993, 0x70010002, 0x70010003, 0x70010004, 0x70010005, 0x70010006, 0x70010012, 0x7001001a, 0x7001001b, 0x7001001c};
  }
}
