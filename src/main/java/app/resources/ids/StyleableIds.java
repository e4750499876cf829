/*
 * Holds fixed integer data and no logic: named zero-based index constants, then named int arrays
 * of attribute ids. A reader picks one ATTRS_ array and reads a single entry from it with an
 * INDEX_ constant. Nothing in the class ties a constant to an array, so that pairing lives wholly
 * with the reading code. The index constants are compile-time constants, so javac copies their
 * values into each class that uses them, and a change here only reaches callers that are
 * recompiled. The arrays are built once when the class initializes, and every reader shares those
 * same objects.
 */
package app.resources.ids;

// Index constants into the styled-attribute arrays below, and the attribute id arrays themselves.
public final class StyleableIds {
    /**
     * An INDEX_ value is a position, not an id, and it only reads correctly from an array longer
     * than it. INDEX_A0 is 12, so it needs at least 13 entries: ATTRS_E, with 127, has a slot 12,
     * while ATTRS_u9, with 3, would make index 12 throw ArrayIndexOutOfBoundsException. Two
     * constants with the same value are not interchangeable across arrays, because slot 12 holds
     * 2130969013 in ATTRS_a but 2130968998 in ATTRS_D.
     */
    public static final int INDEX_A0 = 12;
    /**
     * The constants ending in 1 count up in letter order across both cases. The lowercase a1 to z1
     * run from 9 to 34, and A1 = 35 picks up right after z1. The run is not gap-free: C1 is 37 and
     * D1 is 39, so no constant ending in 1 names position 38.
     */
    public static final int INDEX_A1 = 35;
    /**
     * A5 to E5 continue the lowercase run that ends with z5 = 23, giving 24 to 28. F5 then jumps
     * to 31, so positions 29 and 30 have no constant ending in 5, and G5 to J5 go on from 32 to
     * 35.
     */
    public static final int INDEX_A5 = 24;
    /**
     * A6 to T6 count from 5 to 24 and follow on from w6 = 0, x6 = 2, y6 = 3 and z6 = 4. Position 1
     * has no constant in that run, since w6 is 0 and x6 is already 2.
     */
    public static final int INDEX_A6 = 5;
    /**
     * A7, B7 and C7 step by two (10, 12 and 14), unlike the E7 to Z7 run below, which steps by
     * one. So A7 and Q7 both read slot 10, B7 and S7 both read slot 12, and C7 and U7 both read
     * slot 14.
     */
    public static final int INDEX_A7 = 10;
    /**
     * The constants ending in 8 form the longest run: a8 to z8 are 20 to 45, and A8 to Z8 continue
     * from 46. Z8 = 73 is the largest index in the class, so any array read with it needs at least
     * 74 entries. ATTRS_F7 has exactly 74 and ATTRS_B2 has 76, while ATTRS_E has 127.
     */
    public static final int INDEX_A8 = 46;
    public static final int INDEX_B0 = 13;
    public static final int INDEX_B1 = 36;
    /**
     * B3 to K3 run from 0 to 9 in letter order, one of several short runs that restart at 0. A
     * constant equal to 0 reads the first entry, which even a one-entry array such as ATTRS_b has.
     * The empty ATTRS_d and ATTRS_z have no slot 0 at all.
     */
    public static final int INDEX_B3 = 0;
    public static final int INDEX_B5 = 25;
    public static final int INDEX_B6 = 6;
    public static final int INDEX_B7 = 12;
    public static final int INDEX_B8 = 47;
    public static final int INDEX_C0 = 14;
    public static final int INDEX_C1 = 37;
    public static final int INDEX_C3 = 1;
    public static final int INDEX_C5 = 26;
    public static final int INDEX_C6 = 7;
    public static final int INDEX_C7 = 14;
    public static final int INDEX_C8 = 48;
    public static final int INDEX_D0 = 15;
    public static final int INDEX_D1 = 39;
    public static final int INDEX_D3 = 2;
    public static final int INDEX_D5 = 27;
    public static final int INDEX_D6 = 8;
    public static final int INDEX_D8 = 49;
    public static final int INDEX_E0 = 16;
    public static final int INDEX_E1 = 40;
    public static final int INDEX_E3 = 3;
    public static final int INDEX_E5 = 28;
    public static final int INDEX_E6 = 9;
    /**
     * E7 and G7 are both 0, and H7 carries on from 1, so E7 and G7 read the same slot of whatever
     * array they are applied to. Renumbering only one of them would make them read different
     * slots.
     */
    public static final int INDEX_E7 = 0;
    public static final int INDEX_E8 = 50;
    public static final int INDEX_F0 = 17;
    public static final int INDEX_F1 = 41;
    public static final int INDEX_F3 = 4;
    /**
     * F4 to J4 count from 0 to 4, and L4 restarts at 0 for a second run that climbs to Z4 = 14.
     * The two runs overlap in value, so F4 and L4 both read the first entry of an array.
     */
    public static final int INDEX_F4 = 0;
    public static final int INDEX_F5 = 31;
    public static final int INDEX_F6 = 10;
    public static final int INDEX_F8 = 51;
    /**
     * The constants G to Z, with no digit, count from 0 to 19 in letter order, one per step. An
     * array read with Z = 19 needs at least 20 entries: ATTRS_a, with 29, has them, and ATTRS_K4,
     * with 16, does not.
     */
    public static final int INDEX_G = 0;
    public static final int INDEX_G0 = 18;
    public static final int INDEX_G3 = 5;
    public static final int INDEX_G4 = 1;
    public static final int INDEX_G5 = 32;
    public static final int INDEX_G6 = 11;
    public static final int INDEX_G7 = 0;
    public static final int INDEX_G8 = 52;
    public static final int INDEX_H = 1;
    public static final int INDEX_H0 = 19;
    public static final int INDEX_H3 = 6;
    public static final int INDEX_H4 = 2;
    public static final int INDEX_H5 = 33;
    public static final int INDEX_H6 = 12;
    public static final int INDEX_H7 = 1;
    public static final int INDEX_H8 = 53;
    public static final int INDEX_I = 2;
    public static final int INDEX_I0 = 20;
    public static final int INDEX_I3 = 7;
    public static final int INDEX_I4 = 3;
    public static final int INDEX_I5 = 34;
    public static final int INDEX_I6 = 13;
    public static final int INDEX_I7 = 2;
    public static final int INDEX_I8 = 54;
    public static final int INDEX_J = 3;
    public static final int INDEX_J0 = 21;
    /**
     * J1 and J2 are both 0 here, and K1 and K2 are both 1. Constants with different digit endings
     * can hold the same value, because each run of endings counts on its own.
     */
    public static final int INDEX_J1 = 0;
    public static final int INDEX_J2 = 0;
    public static final int INDEX_J3 = 8;
    public static final int INDEX_J4 = 4;
    public static final int INDEX_J5 = 35;
    public static final int INDEX_J6 = 14;
    public static final int INDEX_J7 = 3;
    public static final int INDEX_J8 = 55;
    public static final int INDEX_K = 4;
    /**
     * K0 is 23 right after J0 = 21, so the uppercase run ending in 0 leaves out 22. Among the
     * constants ending in 0, only c0, from the lowercase run that starts at a0 = 20, holds 22.
     */
    public static final int INDEX_K0 = 23;
    public static final int INDEX_K1 = 1;
    public static final int INDEX_K2 = 1;
    public static final int INDEX_K3 = 9;
    public static final int INDEX_K6 = 15;
    public static final int INDEX_K7 = 4;
    public static final int INDEX_K8 = 56;
    public static final int INDEX_L = 5;
    public static final int INDEX_L2 = 2;
    public static final int INDEX_L4 = 0;
    public static final int INDEX_L6 = 16;
    public static final int INDEX_L7 = 5;
    public static final int INDEX_L8 = 57;
    public static final int INDEX_M = 6;
    public static final int INDEX_M1 = 0;
    public static final int INDEX_M2 = 3;
    public static final int INDEX_M4 = 1;
    public static final int INDEX_M6 = 17;
    public static final int INDEX_M7 = 6;
    public static final int INDEX_M8 = 58;
    public static final int INDEX_N = 7;
    public static final int INDEX_N1 = 1;
    public static final int INDEX_N2 = 4;
    public static final int INDEX_N3 = 0;
    public static final int INDEX_N4 = 2;
    public static final int INDEX_N6 = 18;
    public static final int INDEX_N7 = 7;
    public static final int INDEX_N8 = 59;
    public static final int INDEX_O = 8;
    public static final int INDEX_O1 = 2;
    public static final int INDEX_O2 = 5;
    public static final int INDEX_O3 = 1;
    public static final int INDEX_O4 = 3;
    public static final int INDEX_O6 = 19;
    public static final int INDEX_O7 = 8;
    public static final int INDEX_O8 = 60;
    public static final int INDEX_P = 9;
    /**
     * P0 is 0 and stands alone before the S0 = 0, T0 = 1 run. U0 then jumps to 3, so slot 2 has no
     * constant in the S0 to Z0 run, while m0 and q0 hold 2 in their own runs.
     */
    public static final int INDEX_P0 = 0;
    public static final int INDEX_P2 = 6;
    public static final int INDEX_P3 = 2;
    public static final int INDEX_P4 = 4;
    public static final int INDEX_P6 = 20;
    public static final int INDEX_P7 = 9;
    public static final int INDEX_P8 = 61;
    public static final int INDEX_Q = 10;
    public static final int INDEX_Q3 = 3;
    public static final int INDEX_Q4 = 5;
    public static final int INDEX_Q5 = 0;
    public static final int INDEX_Q6 = 21;
    public static final int INDEX_Q7 = 10;
    /**
     * Q8 is 64 straight after P8 = 61, so the run ending in 8 names no position 62 or 63. R8 to Z8
     * then go on one by one from 65 to 73.
     */
    public static final int INDEX_Q8 = 64;
    public static final int INDEX_R = 11;
    public static final int INDEX_R2 = 0;
    public static final int INDEX_R3 = 4;
    public static final int INDEX_R4 = 6;
    public static final int INDEX_R6 = 22;
    public static final int INDEX_R7 = 11;
    public static final int INDEX_R8 = 65;
    public static final int INDEX_S = 12;
    public static final int INDEX_S0 = 0;
    public static final int INDEX_S2 = 1;
    /**
     * S3 is 6 after R3 = 4, in the run that starts at N3 = 0, so slot 5 has no constant in that
     * run. T3 to W3 follow on from 7 to 10.
     */
    public static final int INDEX_S3 = 6;
    public static final int INDEX_S4 = 7;
    public static final int INDEX_S5 = 0;
    public static final int INDEX_S6 = 23;
    public static final int INDEX_S7 = 12;
    public static final int INDEX_S8 = 66;
    public static final int INDEX_T = 13;
    public static final int INDEX_T0 = 1;
    public static final int INDEX_T2 = 2;
    public static final int INDEX_T3 = 7;
    public static final int INDEX_T4 = 8;
    public static final int INDEX_T5 = 1;
    public static final int INDEX_T6 = 24;
    public static final int INDEX_T7 = 13;
    public static final int INDEX_T8 = 67;
    public static final int INDEX_U = 14;
    public static final int INDEX_U0 = 3;
    public static final int INDEX_U2 = 3;
    public static final int INDEX_U3 = 8;
    public static final int INDEX_U4 = 9;
    public static final int INDEX_U7 = 14;
    public static final int INDEX_U8 = 68;
    public static final int INDEX_V = 15;
    public static final int INDEX_V0 = 4;
    public static final int INDEX_V2 = 4;
    public static final int INDEX_V3 = 9;
    public static final int INDEX_V4 = 10;
    public static final int INDEX_V7 = 15;
    public static final int INDEX_V8 = 69;
    public static final int INDEX_W = 16;
    public static final int INDEX_W0 = 5;
    public static final int INDEX_W2 = 5;
    public static final int INDEX_W3 = 10;
    public static final int INDEX_W4 = 11;
    /**
     * W5 and W6 are both 0, as are Y5 and the earlier Q5 and S5. Among the constants ending in 5
     * and 6, several short runs restart at 0 rather than continuing one count.
     */
    public static final int INDEX_W5 = 0;
    public static final int INDEX_W6 = 0;
    public static final int INDEX_W7 = 16;
    public static final int INDEX_W8 = 70;
    public static final int INDEX_X = 17;
    public static final int INDEX_X0 = 6;
    public static final int INDEX_X2 = 6;
    public static final int INDEX_X4 = 12;
    public static final int INDEX_X6 = 1;
    public static final int INDEX_X7 = 17;
    public static final int INDEX_X8 = 71;
    public static final int INDEX_Y = 18;
    public static final int INDEX_Y0 = 7;
    public static final int INDEX_Y2 = 7;
    public static final int INDEX_Y4 = 13;
    public static final int INDEX_Y5 = 0;
    public static final int INDEX_Y6 = 2;
    public static final int INDEX_Y7 = 18;
    public static final int INDEX_Y8 = 72;
    public static final int INDEX_Z = 19;
    public static final int INDEX_Z0 = 8;
    public static final int INDEX_Z2 = 8;
    public static final int INDEX_Z4 = 14;
    public static final int INDEX_Z6 = 3;
    public static final int INDEX_Z7 = 19;
    public static final int INDEX_Z8 = 73;
    /**
     * a0 is 20, the same value as I0, and b0 = 21 matches J0. The lowercase run a0 to g0 (20 to
     * 26) overlaps the uppercase one rather than extending it.
     */
    public static final int INDEX_a0 = 20;
    /**
     * a1 starts the long lowercase run ending in 1 at 9, not at 0. Positions 3 to 8 have no
     * constant ending in 1 at all, since J1, K1 and M1 to O1 only reach 2.
     */
    public static final int INDEX_a1 = 9;
    public static final int INDEX_a3 = 9;
    public static final int INDEX_a4 = 0;
    public static final int INDEX_a5 = 15;
    public static final int INDEX_a6 = 0;
    public static final int INDEX_a7 = 4;
    public static final int INDEX_a8 = 20;
    public static final int INDEX_b0 = 21;
    public static final int INDEX_b1 = 10;
    public static final int INDEX_b3 = 10;
    public static final int INDEX_b4 = 1;
    public static final int INDEX_b7 = 5;
    public static final int INDEX_b8 = 21;
    /**
     * b9 to d9 count from 0 to 2, and g9 to n9 restart at 0 and climb to 7. These are the only
     * constants ending in 9, and the largest, n9 = 7, needs an array of at least 8 entries.
     */
    public static final int INDEX_b9 = 0;
    public static final int INDEX_c0 = 22;
    public static final int INDEX_c1 = 11;
    public static final int INDEX_c3 = 11;
    public static final int INDEX_c7 = 6;
    public static final int INDEX_c8 = 22;
    public static final int INDEX_c9 = 1;
    public static final int INDEX_d0 = 23;
    public static final int INDEX_d1 = 12;
    public static final int INDEX_d3 = 12;
    public static final int INDEX_d4 = 0;
    public static final int INDEX_d5 = 1;
    public static final int INDEX_d7 = 7;
    public static final int INDEX_d8 = 23;
    public static final int INDEX_d9 = 2;
    public static final int INDEX_e0 = 24;
    public static final int INDEX_e1 = 13;
    public static final int INDEX_e2 = 0;
    public static final int INDEX_e3 = 13;
    public static final int INDEX_e4 = 1;
    public static final int INDEX_e5 = 2;
    public static final int INDEX_e6 = 0;
    public static final int INDEX_e7 = 8;
    public static final int INDEX_e8 = 24;
    public static final int INDEX_f0 = 25;
    public static final int INDEX_f1 = 14;
    public static final int INDEX_f2 = 1;
    public static final int INDEX_f3 = 14;
    public static final int INDEX_f5 = 3;
    public static final int INDEX_f6 = 1;
    public static final int INDEX_f7 = 9;
    public static final int INDEX_f8 = 25;
    public static final int INDEX_g0 = 26;
    public static final int INDEX_g1 = 15;
    public static final int INDEX_g3 = 15;
    public static final int INDEX_g5 = 4;
    public static final int INDEX_g6 = 2;
    public static final int INDEX_g8 = 26;
    public static final int INDEX_g9 = 0;
    public static final int INDEX_h1 = 16;
    public static final int INDEX_h3 = 16;
    public static final int INDEX_h4 = 0;
    public static final int INDEX_h5 = 5;
    public static final int INDEX_h6 = 3;
    public static final int INDEX_h8 = 27;
    public static final int INDEX_h9 = 1;
    public static final int INDEX_i1 = 17;
    public static final int INDEX_i2 = 0;
    /**
     * i3 is 19 right after h3 = 16, so the lowercase run ending in 3 that starts at a3 = 9 names
     * no slot 17 or 18. j3 and k3 go on to 20 and 21.
     */
    public static final int INDEX_i3 = 19;
    public static final int INDEX_i4 = 1;
    public static final int INDEX_i5 = 6;
    public static final int INDEX_i6 = 4;
    public static final int INDEX_i8 = 28;
    public static final int INDEX_i9 = 2;
    public static final int INDEX_j1 = 18;
    public static final int INDEX_j3 = 20;
    public static final int INDEX_j4 = 2;
    public static final int INDEX_j5 = 7;
    public static final int INDEX_j6 = 5;
    public static final int INDEX_j8 = 29;
    public static final int INDEX_j9 = 3;
    public static final int INDEX_k0 = 0;
    public static final int INDEX_k1 = 19;
    public static final int INDEX_k3 = 21;
    public static final int INDEX_k5 = 8;
    public static final int INDEX_k6 = 6;
    public static final int INDEX_k8 = 30;
    public static final int INDEX_k9 = 4;
    /**
     * The constants l to t, with no digit, count from 0 to 8, and w to y restart at 0 and reach 2.
     * The letters u, v and z have no digit-free lowercase constant.
     */
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 1;
    public static final int INDEX_l1 = 20;
    public static final int INDEX_l4 = 0;
    public static final int INDEX_l5 = 9;
    public static final int INDEX_l6 = 7;
    public static final int INDEX_l8 = 31;
    public static final int INDEX_l9 = 5;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 2;
    public static final int INDEX_m1 = 21;
    /**
     * m3 to p3 count from 0 to 3, and r3 restarts at 1 rather than 0. So the r3 to z3 run (1 to
     * 10) has no slot 0 of its own, and it skips 6, because w3 is 7 after v3 = 5.
     */
    public static final int INDEX_m3 = 0;
    public static final int INDEX_m4 = 1;
    public static final int INDEX_m5 = 10;
    public static final int INDEX_m6 = 8;
    public static final int INDEX_m8 = 32;
    public static final int INDEX_m9 = 6;
    public static final int INDEX_n = 2;
    public static final int INDEX_n1 = 22;
    public static final int INDEX_n2 = 0;
    public static final int INDEX_n3 = 1;
    public static final int INDEX_n4 = 2;
    public static final int INDEX_n5 = 11;
    public static final int INDEX_n6 = 9;
    public static final int INDEX_n8 = 33;
    public static final int INDEX_n9 = 7;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 0;
    public static final int INDEX_o1 = 23;
    public static final int INDEX_o2 = 1;
    public static final int INDEX_o3 = 2;
    public static final int INDEX_o5 = 12;
    public static final int INDEX_o8 = 34;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 1;
    public static final int INDEX_p1 = 24;
    public static final int INDEX_p2 = 2;
    public static final int INDEX_p3 = 3;
    public static final int INDEX_p5 = 13;
    public static final int INDEX_p8 = 35;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 2;
    public static final int INDEX_q1 = 25;
    public static final int INDEX_q4 = 0;
    public static final int INDEX_q5 = 14;
    public static final int INDEX_q6 = 2;
    /**
     * q7 is 0 and starts the lowercase run ending in 7 that reaches z7 = 9, while a7 to f7 hold 4
     * to 9. The two runs overlap, so u7 and a7, for example, both read slot 4.
     */
    public static final int INDEX_q7 = 0;
    public static final int INDEX_q8 = 36;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 3;
    public static final int INDEX_r1 = 26;
    public static final int INDEX_r3 = 1;
    public static final int INDEX_r4 = 1;
    /**
     * q5 to z5 continue the lowercase run that starts at d5 = 1 and climbs to 23. r5 shares the
     * value 15 with a5, which stands outside that run.
     */
    public static final int INDEX_r5 = 15;
    public static final int INDEX_r6 = 3;
    public static final int INDEX_r7 = 1;
    public static final int INDEX_r8 = 37;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 4;
    public static final int INDEX_s1 = 27;
    public static final int INDEX_s3 = 2;
    public static final int INDEX_s4 = 2;
    public static final int INDEX_s5 = 16;
    public static final int INDEX_s6 = 4;
    public static final int INDEX_s7 = 2;
    public static final int INDEX_s8 = 38;
    public static final int INDEX_t = 8;
    public static final int INDEX_t0 = 5;
    public static final int INDEX_t1 = 28;
    public static final int INDEX_t3 = 3;
    public static final int INDEX_t4 = 3;
    public static final int INDEX_t5 = 17;
    public static final int INDEX_t6 = 5;
    public static final int INDEX_t7 = 3;
    public static final int INDEX_t8 = 39;
    public static final int INDEX_u0 = 6;
    public static final int INDEX_u1 = 29;
    public static final int INDEX_u3 = 4;
    public static final int INDEX_u4 = 4;
    public static final int INDEX_u5 = 18;
    public static final int INDEX_u6 = 6;
    public static final int INDEX_u7 = 4;
    public static final int INDEX_u8 = 40;
    public static final int INDEX_v0 = 7;
    public static final int INDEX_v1 = 30;
    public static final int INDEX_v3 = 5;
    public static final int INDEX_v5 = 19;
    public static final int INDEX_v7 = 5;
    public static final int INDEX_v8 = 41;
    public static final int INDEX_w = 0;
    public static final int INDEX_w0 = 8;
    public static final int INDEX_w1 = 31;
    public static final int INDEX_w3 = 7;
    public static final int INDEX_w5 = 20;
    public static final int INDEX_w6 = 0;
    public static final int INDEX_w7 = 6;
    public static final int INDEX_w8 = 42;
    public static final int INDEX_x = 1;
    public static final int INDEX_x0 = 9;
    public static final int INDEX_x1 = 32;
    public static final int INDEX_x3 = 8;
    public static final int INDEX_x5 = 21;
    public static final int INDEX_x6 = 2;
    public static final int INDEX_x7 = 7;
    public static final int INDEX_x8 = 43;
    public static final int INDEX_y = 2;
    public static final int INDEX_y0 = 10;
    public static final int INDEX_y1 = 33;
    public static final int INDEX_y3 = 9;
    public static final int INDEX_y5 = 22;
    public static final int INDEX_y6 = 3;
    public static final int INDEX_y7 = 8;
    public static final int INDEX_y8 = 44;
    public static final int INDEX_z0 = 11;
    public static final int INDEX_z1 = 34;
    public static final int INDEX_z3 = 10;
    public static final int INDEX_z5 = 23;
    public static final int INDEX_z6 = 4;
    public static final int INDEX_z7 = 9;
    public static final int INDEX_z8 = 45;

    /**
     * Holds 29 ids, so the valid indexes run from 0 to 28, and the entries rise from first to
     * last. An index above 28, such as INDEX_A8 = 46, throws ArrayIndexOutOfBoundsException here.
     * Like every array below, it is created once when the class is initialized, and each read of
     * the field returns that same shared object.
     */
    public static final int[] ATTRS_a = {
            2130968657, 2130968664, 2130968665, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
            2130968910, 2130968951, 2130968978, 2130968979, 2130969013, 2130969139, 2130969147, 2130969153,
            2130969154, 2130969158, 2130969178, 2130969202, 2130969328, 2130969460, 2130969515, 2130969534,
            2130969535, 2130969666, 2130969670, 2130969811, 2130969825
    };
    /**
     * Has a single entry, so only index 0 reads from it. Its one id, 16842931, also opens
     * ATTRS_Y1, ATTRS_D2 and ATTRS_c5, at index 0 there as well.
     */
    public static final int[] ATTRS_b = {
            16842931
    };
    /**
     * Also has one entry. Its id, 16843071, is index 0 of ATTRS_N0 but index 11 of ATTRS_T1, so
     * the same id needs a different index in each array.
     */
    public static final int[] ATTRS_c = {
            16843071
    };
    /**
     * Empty, with length 0, so no index is valid, not even 0, and a loop over it runs zero times.
     * It is still a real, non-null array, so reading its length is fine.
     */
    public static final int[] ATTRS_d = {};
    /**
     * Holds six ids, and two of them sit at other positions in ATTRS_a. For example, 2130969825 is
     * index 5 here but index 28 there, so an index chosen for one array cannot be reused for the
     * other.
     */
    public static final int[] ATTRS_e = {
            2130968657, 2130968664, 2130968820, 2130969139, 2130969670, 2130969825
    };
    public static final int[] ATTRS_f = {
            2130969044, 2130969184
    };
    public static final int[] ATTRS_g = {
            16842994, 2130968732, 2130968735, 2130969317, 2130969318, 2130969456, 2130969605, 2130969613
    };
    /**
     * Holds the same six values, in the same order, as ATTRS_i7. Each initializer builds its own
     * array, though, so the two fields are different objects. The == operator treats them as
     * unequal while Arrays.equals finds them equal, and a write into one leaves the other
     * unchanged.
     */
    public static final int[] ATTRS_h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_i = {
            16842960, 16843161
    };
    /**
     * Shares 16843161 with ATTRS_i and ATTRS_j7. That id is index 1 in ATTRS_i but index 0 here
     * and in ATTRS_j7.
     */
    public static final int[] ATTRS_j = {
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] ATTRS_k = {
            16842964, 16843919, 16844096, 2130969013, 2130969045, 2130969306, 2130969307, 2130969308,
            2130969656
    };
    public static final int[] ATTRS_u = {
            2130969647, 2130969648, 2130969652, 2130969653
    };
    public static final int[] ATTRS_v = {
            2130969302, 2130969303, 2130969304
    };
    /**
     * A second empty array, distinct from ATTRS_d, and the same rule holds: its length is 0 and no
     * index is valid.
     */
    public static final int[] ATTRS_z = {};
    public static final int[] ATTRS_A = {
            16843033, 2130969636, 2130969808, 2130969809
    };
    public static final int[] ATTRS_B = {
            16843074, 2130969802, 2130969803, 2130969804
    };
    public static final int[] ATTRS_C = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Holds 22 ids, with indexes 0 to 21. Its first entry, 16842804, is also index 0 of ATTRS_R0,
     * ATTRS_a9, ATTRS_b6, ATTRS_c6, ATTRS_f9 and ATTRS_k4.
     */
    public static final int[] ATTRS_D = {
            16842804, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968991, 2130968992,
            2130968993, 2130968994, 2130968996, 2130968997, 2130968998, 2130968999, 2130969017, 2130969079,
            2130969115, 2130969124, 2130969231, 2130969310, 2130969720, 2130969775
    };
    /**
     * The longest array in the class, with 127 ids, so indexes 0 to 126 are valid. Every index
     * constant in the class fits inside it, the largest being 73. Entries rise strictly from first
     * to last, with two smaller ids at indexes 0 and 1 ahead of the larger ones.
     */
    public static final int[] ATTRS_E = {
            16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968616, 2130968623, 2130968624, 2130968625, 2130968626, 2130968648,
            2130968705, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968737, 2130968738,
            2130968766, 2130968777, 2130968833, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839,
            2130968840, 2130968865, 2130968867, 2130968889, 2130968920, 2130968969, 2130968974, 2130968975,
            2130968981, 2130968986, 2130969004, 2130969005, 2130969009, 2130969010, 2130969012, 2130969153,
            2130969172, 2130969313, 2130969314, 2130969315, 2130969316, 2130969319, 2130969320, 2130969321,
            2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969490, 2130969491,
            2130969492, 2130969514, 2130969516, 2130969542, 2130969544, 2130969545, 2130969546, 2130969571,
            2130969576, 2130969578, 2130969579, 2130969624, 2130969625, 2130969683, 2130969743, 2130969745,
            2130969746, 2130969747, 2130969749, 2130969750, 2130969751, 2130969752, 2130969763, 2130969764,
            2130969828, 2130969829, 2130969831, 2130969832, 2130969870, 2130969885, 2130969886, 2130969887,
            2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894
    };
    /**
     * Holds 27 ids, with indexes 0 to 26. Index constants of 27 or more, such as INDEX_h8 = 27,
     * already point past its end.
     */
    public static final int[] ATTRS_F = {
            2130968646, 2130968658, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968674,
            2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
            2130968683, 2130968684, 2130969155, 2130969156, 2130969230, 2130969386, 2130969390, 2130969467,
            2130969469, 2130969868, 2130969869
    };
    public static final int[] ATTRS_h0 = {
            16843065, 2130969144, 2130969179, 2130969400, 2130969597, 2130969599, 2130969840, 2130969843,
            2130969848
    };
    public static final int[] ATTRS_i0 = {
            2130968621, 2130968666, 2130969013, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067,
            2130969068, 2130969069, 2130969148, 2130969395, 2130969459, 2130969482, 2130969484, 2130969485,
            2130969556
    };
    public static final int[] ATTRS_j0 = {
            16843072, 2130968895, 2130969196, 2130969583, 2130969591
    };
    /**
     * Its first five entries match ATTRS_p6 exactly, so indexes 0 to 4 read the same id from
     * either array. From index 5 on they part: index 5 is 2130968692 here and 2130968922 in
     * ATTRS_p6.
     */
    public static final int[] ATTRS_n0 = {
            16843039, 16843040, 16843840, 2130968666, 2130968691, 2130968692, 2130968693, 2130968694,
            2130968695, 2130968697, 2130968698, 2130968699, 2130968700, 2130969132, 2130969333, 2130969334,
            2130969335, 2130969482, 2130969484, 2130969485, 2130969489, 2130969583, 2130969591, 2130969596
    };
    public static final int[] ATTRS_L0 = {
            2130968630
    };
    public static final int[] ATTRS_M0 = {
            2130969541, 2130969594
    };
    /**
     * Its last five ids, from 2130968911 on, also appear at the start of ATTRS_o6, but at other
     * indexes. For example, 2130968914 is index 10 here and index 3 in ATTRS_o6, because ATTRS_o6
     * also holds 2130968913 and 2130968916, which this array does not.
     */
    public static final int[] ATTRS_N0 = {
            16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747,
            2130968911, 2130968912, 2130968914, 2130968915, 2130968917
    };
    public static final int[] ATTRS_O0 = {
            2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756,
            2130968757, 2130968758, 2130968759
    };
    public static final int[] ATTRS_Q0 = {
            16843016, 2130968763, 2130968764, 2130968765
    };
    /**
     * Holds 42 ids, with indexes 0 to 41. Seven smaller ids come first, at 0 to 6, and the larger
     * ones follow.
     */
    public static final int[] ATTRS_R0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968769, 2130968770,
            2130968774, 2130968775, 2130968778, 2130968779, 2130968780, 2130968782, 2130968783, 2130968784,
            2130968785, 2130968786, 2130968787, 2130968788, 2130968793, 2130968794, 2130968795, 2130968797,
            2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130969031,
            2130969145, 2130969159, 2130969164, 2130969558, 2130969583, 2130969591, 2130969601, 2130969765,
            2130969780
    };
    public static final int[] ATTRS_G1 = {
            2130968768, 2130968789, 2130968790, 2130968791, 2130969580, 2130969614, 2130969616
    };
    public static final int[] ATTRS_H1 = {
            2130969180, 2130969182, 2130969183
    };
    public static final int[] ATTRS_I1 = {
            2130968809, 2130968812
    };
    public static final int[] ATTRS_L1 = {
            2130968810, 2130969364, 2130969581
    };
    public static final int[] ATTRS_P1 = {
            2130968824, 2130968825, 2130968826, 2130968918, 2130969047, 2130969048, 2130969049, 2130969050,
            2130969051, 2130969052, 2130969053, 2130969054, 2130969062, 2130969126, 2130969389, 2130969565,
            2130969567, 2130969657, 2130969811, 2130969813, 2130969814, 2130969821, 2130969824, 2130969827
    };
    public static final int[] ATTRS_Q1 = {
            2130969240, 2130969241
    };
    public static final int[] ATTRS_R1 = {
            16843173, 16843551, 16844359, 2130968631, 2130969226
    };
    public static final int[] ATTRS_S1 = {
            16843015, 2130968729, 2130968739, 2130968740
    };
    /**
     * This array and ATTRS_W1 agree on their first 13 entries. ATTRS_W1 then inserts 16843189 and
     * 16843190, so every later shared id sits two slots further on there. For example, 16843551 is
     * index 13 here and index 15 in ATTRS_W1, so past that point one index constant cannot serve
     * both arrays.
     */
    public static final int[] ATTRS_T1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968638,
            2130968686, 2130968687, 2130968688, 2130968761, 2130968900, 2130968901, 2130968990, 2130969095,
            2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969109, 2130969110, 2130969111, 2130969112,
            2130969113, 2130969135, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
            2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
            2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
            2130969297, 2130969300, 2130969305, 2130969450, 2130969451, 2130969498, 2130969506, 2130969512,
            2130969536, 2130969537, 2130969538, 2130969851, 2130969853, 2130969855, 2130969875
    };
    /**
     * Starts like ATTRS_T1, with 16842948 at index 0, but differs already at index 1 (16842965
     * here, 16842960 there). Its indexes therefore line up with neither ATTRS_T1 nor ATTRS_W1.
     */
    public static final int[] ATTRS_U1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968686, 2130968687, 2130968688,
            2130968761, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968897, 2130968900,
            2130968901, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969135, 2130969234, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
            2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969301, 2130969305
    };
    public static final int[] ATTRS_V1 = {
            2130968903, 2130969511
    };
    /**
     * Holds 122 ids, with indexes 0 to 121. See ATTRS_T1 for how its positions drift two slots
     * away from that array after index 12.
     */
    public static final int[] ATTRS_W1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968635, 2130968638, 2130968686, 2130968687, 2130968688, 2130968761, 2130968896, 2130968900,
            2130968901, 2130968968, 2130968990, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
            2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969135, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
            2130969295, 2130969296, 2130969297, 2130969300, 2130969305, 2130969450, 2130969451, 2130969498,
            2130969506, 2130969512, 2130969538, 2130969853, 2130969855
    };
    public static final int[] ATTRS_X1 = {
            2130969225, 2130969655
    };
    public static final int[] ATTRS_Y1 = {
            16842931, 2130969237, 2130969238, 2130969239, 2130969288, 2130969298, 2130969299
    };
    public static final int[] ATTRS_Z1 = {
            2130968645, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968952,
            2130968953, 2130968954, 2130969397
    };
    public static final int[] ATTRS_a2 = {
            2130968643, 2130968644, 2130968685, 2130968832, 2130968995, 2130969131, 2130969623, 2130969786
    };
    /**
     * Holds one id, 2130969013, which other arrays also carry at varied positions. It is index 12
     * of ATTRS_a, 3 of ATTRS_k, 2 of ATTRS_i0 and 1 of ATTRS_c2.
     */
    public static final int[] ATTRS_b2 = {
            2130969013
    };
    public static final int[] ATTRS_c2 = {
            2130968823, 2130969013, 2130969055, 2130969056, 2130969145, 2130969601, 2130969606
    };
    public static final int[] ATTRS_d2 = {
            2130968689, 2130968690
    };
    public static final int[] ATTRS_g2 = {
            16842766, 2130968666, 2130968667, 2130968704, 2130969013, 2130969031, 2130969070, 2130969071,
            2130969145, 2130969157, 2130969388, 2130969532, 2130969558, 2130969583, 2130969591, 2130969601,
            2130969863
    };
    /**
     * Holds one id, the same one that opens ATTRS_d2, so index 0 reads the same value from both.
     * ATTRS_d2 has a second entry at index 1 that this array lacks.
     */
    public static final int[] ATTRS_h2 = {
            2130968689
    };
    public static final int[] ATTRS_j2 = {
            2130969213, 2130969311
    };
    public static final int[] ATTRS_k2 = {
            2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122
    };
    public static final int[] ATTRS_l2 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969114, 2130969123, 2130969124, 2130969125,
            2130969860
    };
    public static final int[] ATTRS_m2 = {
            16843017, 16843264, 2130969128
    };
    /**
     * Holds three ids. ATTRS_r2 keeps the first and last of them but drops the middle one, so
     * 16842961 is index 2 here but index 1 in ATTRS_r2.
     */
    public static final int[] ATTRS_q2 = {
            16842755, 16842960, 16842961
    };
    public static final int[] ATTRS_r2 = {
            16842755, 16842961
    };
    public static final int[] ATTRS_s2 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] ATTRS_t2 = {
            16843173, 16844052
    };
    public static final int[] ATTRS_u2 = {
            2130968633, 2130968701, 2130968723, 2130968919, 2130968940, 2130969173, 2130969174, 2130969175,
            2130969176, 2130969480, 2130969560, 2130969561, 2130969562, 2130969877
    };
    public static final int[] ATTRS_v2 = {
            2130969333, 2130969334, 2130969335, 2130969482, 2130969484, 2130969485, 2130969487, 2130969489
    };
    /**
     * Holds 19 ids: twelve smaller ones at 0 to 11, then seven larger ones. ATTRS_o9 drops the
     * first of these ids, so its shared entries sit one slot earlier; for example, 16843552 is
     * index 1 here and index 0 there.
     */
    public static final int[] ATTRS_w2 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968944, 2130969130, 2130969450, 2130969452, 2130969851, 2130969853,
            2130969855
    };
    /**
     * Has the same 21-entry length as ATTRS_z2 and the same first 16 entries, so indexes 0 to 15
     * read alike from both. From index 16 they shift by one: index 16 is 2130969879 here but
     * 2130969878 in ATTRS_z2, where 2130969879 sits at index 17.
     */
    public static final int[] ATTRS_x2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968944, 2130969130, 2130969450, 2130969452, 2130969853, 2130969855, 2130969879,
            2130969880, 2130969881, 2130969882, 2130969883
    };
    public static final int[] ATTRS_y2 = {
            2130968944, 2130968990, 2130969130, 2130969223, 2130969452, 2130969498, 2130969500, 2130969501,
            2130969502, 2130969503, 2130969617, 2130969853
    };
    public static final int[] ATTRS_z2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968944, 2130969130, 2130969450, 2130969452, 2130969853, 2130969855, 2130969878,
            2130969879, 2130969880, 2130969881, 2130969882
    };
    public static final int[] ATTRS_A2 = {
            2130969130, 2130969452, 2130969453, 2130969454, 2130969470, 2130969472, 2130969473, 2130969857,
            2130969858, 2130969859, 2130969872, 2130969873, 2130969874
    };
    /**
     * Holds 76 ids, with indexes 0 to 75, enough for the largest index constant, Z8 = 73. It opens
     * with nine smaller ids, 16842948 and then 16842996 onward, so past index 0 its slots do not
     * match those of ATTRS_T1.
     */
    public static final int[] ATTRS_B2 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968686, 2130968687, 2130968688, 2130968761, 2130968900, 2130968901, 2130969135, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
            2130969284, 2130969285, 2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969305, 2130969387,
            2130969392, 2130969399, 2130969403
    };
    public static final int[] ATTRS_C2 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968979, 2130968984, 2130969393, 2130969600
    };
    public static final int[] ATTRS_D2 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ATTRS_E2 = {
            2130969177, 2130969181
    };
    public static final int[] ATTRS_F2 = {
            16843436, 16843437
    };
    public static final int[] ATTRS_G2 = {
            2130968659, 2130968660, 2130968661, 2130968662, 2130968666
    };
    public static final int[] ATTRS_H2 = {
            2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341
    };
    public static final int[] ATTRS_I2 = {
            16843296, 16843916, 2130969003, 2130969609, 2130969610, 2130969611, 2130969612
    };
    public static final int[] ATTRS_Q2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968928,
            2130969013, 2130969158, 2130969160, 2130969161, 2130969162, 2130969165, 2130969166, 2130969558,
            2130969583, 2130969591, 2130969658, 2130969659, 2130969826
    };
    /**
     * The id 16842766 is index 0 here and in ATTRS_g2, ATTRS_v4, ATTRS_v6 and ATTRS_F7. It is
     * index 1 in ATTRS_w4, where 16842754 comes first.
     */
    public static final int[] ATTRS_l3 = {
            16842766, 2130968767, 2130969580, 2130969616
    };
    public static final int[] ATTRS_q3 = {
            16843277, 2130968666, 2130968955, 2130968956, 2130968957, 2130968958, 2130969466, 2130969543,
            2130969895, 2130969896, 2130969897
    };
    public static final int[] ATTRS_A3 = {
            16843191, 16843192, 16843193, 16843194, 2130969194, 2130969206, 2130969207, 2130969214,
            2130969215, 2130969220
    };
    public static final int[] ATTRS_L3 = {
            16843237, 2130968744, 2130968769, 2130968771, 2130968772, 2130968773, 2130968774, 2130969558,
            2130969583, 2130969591, 2130969649, 2130969658, 2130969659
    };
    /**
     * ATTRS_Z3 holds two of these ids, which sit at indexes 5 and 10 here but at 0 and 1 there.
     * ATTRS_S1 shares three of its four ids with this array, also at different positions; for
     * example, 2130968739 is index 2 in ATTRS_S1 and index 5 here.
     */
    public static final int[] ATTRS_M3 = {
            16843015, 2130968729, 2130968731, 2130968733, 2130968734, 2130968739, 2130968760, 2130968776,
            2130969034, 2130969041, 2130969865
    };
    public static final int[] ATTRS_X3 = {
            2130969650, 2130969651
    };
    public static final int[] ATTRS_Y3 = {
            2130968980, 2130968982, 2130968983, 2130968985, 2130969232
    };
    public static final int[] ATTRS_Z3 = {
            2130968739, 2130969865
    };
    /**
     * These two ids appear side by side in many arrays below, for example at indexes 7 and 8 of
     * ATTRS_o6. As this whole array they sit at 0 and 1.
     */
    public static final int[] ATTRS_c4 = {
            2130969583, 2130969591
    };
    public static final int[] ATTRS_f4 = {
            2130969789, 2130969790, 2130969791, 2130969792, 2130969844, 2130969845, 2130969846
    };
    /**
     * Differs from ATTRS_k4 only at index 0, so indexes 1 and 2 hold the same ids in both.
     */
    public static final int[] ATTRS_g4 = {
            16843958, 16844159, 2130969310
    };
    public static final int[] ATTRS_k4 = {
            16842804, 16844159, 2130969310
    };
    public static final int[] ATTRS_o4 = {
            2130968666, 2130968811, 2130969224
    };
    public static final int[] ATTRS_p4 = {
            2130969329, 2130969331, 2130969459, 2130969667, 2130969812
    };
    public static final int[] ATTRS_v4 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * Holds 23 ids: thirteen smaller ones at 0 to 12, then ten larger ones. Because 16842754 comes
     * first, the id 16842766 sits at index 1 here rather than at 0 as in ATTRS_l3.
     */
    public static final int[] ATTRS_w4 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968632, 2130968904,
            2130969165, 2130969166, 2130969468, 2130969598, 2130969834
    };
    public static final int[] ATTRS_x4 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969531, 2130969660
    };
    public static final int[] ATTRS_y4 = {
            2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409
    };
    public static final int[] ATTRS_z4 = {
            2130968635, 2130968638, 2130968990, 2130969449, 2130969451, 2130969498, 2130969536, 2130969537,
            2130969538, 2130969853
    };
    public static final int[] ATTRS_A4 = {
            2130969471, 2130969474
    };
    public static final int[] ATTRS_B4 = {
            2130968641, 2130968941, 2130969234, 2130969410, 2130969450, 2130969602
    };
    public static final int[] ATTRS_C4 = {
            2130968959, 2130969235
    };
    public static final int[] ATTRS_D4 = {
            2130969717, 2130969718, 2130969719
    };
    public static final int[] ATTRS_E4 = {
            16843093, 16843097, 16843173, 2130969332, 2130969583
    };
    /**
     * Holds 16 ids, so the valid indexes stop at 15.
     */
    public static final int[] ATTRS_K4 = {
            2130968614, 2130968666, 2130969013, 2130969192, 2130969193, 2130969198, 2130969199, 2130969203,
            2130969204, 2130969205, 2130969217, 2130969218, 2130969219, 2130969220, 2130969229, 2130969394
    };
    public static final int[] ATTRS_b5 = {
            2130969138, 2130969201, 2130969396, 2130969482, 2130969487, 2130969489, 2130969583, 2130969591
    };
    /**
     * Holds 36 ids, with indexes 0 to 35, and four smaller ids at 0 to 3 ahead of the larger ones.
     * Like ATTRS_Y1 and ATTRS_D2, it starts with 16842931.
     */
    public static final int[] ATTRS_c5 = {
            16842931, 16842964, 16842973, 16843039, 2130968707, 2130968982, 2130968983, 2130969001,
            2130969013, 2130969138, 2130969193, 2130969195, 2130969197, 2130969198, 2130969199, 2130969200,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969216, 2130969218, 2130969220, 2130969221, 2130969394, 2130969583, 2130969591, 2130969661,
            2130969662, 2130969663, 2130969664, 2130969835
    };
    public static final int[] ATTRS_K5 = {
            2130968808, 2130969716
    };
    public static final int[] ATTRS_L5 = {
            2130968647, 2130968987, 2130968988, 2130968989, 2130969309, 2130969383, 2130969391, 2130969455,
            2130969464, 2130969476, 2130969559, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635,
            2130969836, 2130969837, 2130969838
    };
    public static final int[] ATTRS_M5 = {
            16843126, 16843465, 2130969479
    };
    public static final int[] ATTRS_N5 = {
            2130969646
    };
    public static final int[] ATTRS_O5 = {
            16842972, 16843551, 2130969276, 2130969450, 2130969875
    };
    public static final int[] ATTRS_P5 = {
            2130969364
    };

    public static final int[] ATTRS_R5 = {
            2130969401, 2130969867
    };

    public static final int[] ATTRS_U5 = {
            2130969481, 2130969488
    };

    /**
     * Holds 12 ids, with indexes 0 to 11. Its first entry is the same id that ATTRS_t9 holds
     * alone.
     */
    public static final int[] ATTRS_V5 = {
            16842948, 16842987, 16842993, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076,
            2130969236, 2130969557, 2130969622, 2130969637
    };

    public static final int[] ATTRS_X5 = {
            2130969186
    };
    public static final int[] ATTRS_Z5 = {
            2130968696
    };
    public static final int[] ATTRS_b6 = {
            16842804, 16843087, 16843088, 2130968666, 2130968960, 2130968962, 2130969013, 2130969127,
            2130969146, 2130969459, 2130969658, 2130969659, 2130969810
    };
    /**
     * Holds 29 ids, with indexes 0 to 28, and seven smaller ids at 0 to 6.
     */
    public static final int[] ATTRS_c6 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636, 2130968637,
            2130968649, 2130968656, 2130968666, 2130968813, 2130968894, 2130968961, 2130969134, 2130969138,
            2130969146, 2130969167, 2130969233, 2130969539, 2130969540, 2130969568, 2130969569, 2130969570,
            2130969665, 2130969674, 2130969864, 2130969876
    };
    public static final int[] ATTRS_d6 = {
            2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968929, 2130968930, 2130968931,
            2130968932, 2130968933
    };
    public static final int[] ATTRS_o6 = {
            2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969583,
            2130969591, 2130969658, 2130969659
    };
    public static final int[] ATTRS_p6 = {
            16843039, 16843040, 16843840, 2130968666, 2130968691, 2130968922, 2130969583, 2130969591
    };
    /**
     * Holds 25 ids, with indexes 0 to 24, and five smaller ids at 0 to 4 ahead of the larger ones.
     */
    public static final int[] ATTRS_v6 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969136, 2130969137, 2130969227, 2130969228,
            2130969402, 2130969787, 2130969788, 2130969793, 2130969794, 2130969795, 2130969799, 2130969800,
            2130969801, 2130969805, 2130969806, 2130969807, 2130969840, 2130969841, 2130969842, 2130969847
    };
    public static final int[] ATTRS_U6 = {
            2130969619, 2130969620, 2130969621
    };
    public static final int[] ATTRS_V6 = {
            16843039, 2130968612, 2130968639, 2130968663, 2130968666, 2130968667, 2130969013, 2130969384,
            2130969583, 2130969591
    };
    public static final int[] ATTRS_g7 = {
            16842930, 16843126, 16843131, 16843362, 2130969515
    };
    public static final int[] ATTRS_h7 = {
            16842960, 2130968902
    };
    /**
     * Holds the same values as ATTRS_h but is a separate array object, so the rules described at
     * ATTRS_h apply.
     */
    public static final int[] ATTRS_i7 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_j7 = {
            16843161
    };
    public static final int[] ATTRS_k7 = {
            2130968963
    };
    public static final int[] ATTRS_l7 = {
            16843044, 16843045, 16843074, 2130969604, 2130969630, 2130969679, 2130969680, 2130969684,
            2130969796, 2130969797, 2130969798, 2130969839, 2130969849, 2130969850
    };
    public static final int[] ATTRS_m7 = {
            2130969865
    };
    public static final int[] ATTRS_n7 = {
            16842754, 16842994, 16843087
    };
    /**
     * Holds 27 ids whose values mostly climb by one, so up to index 21 each entry equals
     * 2130969687 plus its index. The run skips 2130969709 and 2130969712, so the offset grows:
     * index 22 holds 2130969710, one above 2130969687 + 22, and index 24 holds 2130969713, two
     * above. Past index 21, positions cannot be worked out from the values with that sum.
     */
    public static final int[] ATTRS_o7 = {
            2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694,
            2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702,
            2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969710, 2130969711,
            2130969713, 2130969714, 2130969715
    };
    public static final int[] ATTRS_p7 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969115, 2130969124, 2130969720, 2130969775
    };
    public static final int[] ATTRS_D7 = {
            2130969770
    };
    /**
     * Holds 74 ids, so its last index is 73, exactly the value of the largest index constant, Z8.
     * One step more, index 74, would throw.
     */
    public static final int[] ATTRS_F7 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968712, 2130968713,
            2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721,
            2130968722, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968942,
            2130968943, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
            2130969028, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969042,
            2130969043, 2130969046, 2130969140, 2130969141, 2130969142, 2130969143, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969508,
            2130969509, 2130969510, 2130969528, 2130969529, 2130969530, 2130969583, 2130969591, 2130969639,
            2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969671, 2130969672,
            2130969673
    };
    public static final int[] ATTRS_a9 = {
            16842804, 2130969029, 2130969030
    };
    /**
     * Holds 30 ids: two smaller ones at indexes 0 and 1, followed by 28 larger ones. An index
     * constant above 29 cannot be used here.
     */
    public static final int[] ATTRS_e9 = {
            16842927, 16843072, 2130968730, 2130968821, 2130968822, 2130968905, 2130968906, 2130968907,
            2130968908, 2130968909, 2130968910, 2130969328, 2130969330, 2130969385, 2130969394, 2130969457,
            2130969458, 2130969515, 2130969666, 2130969668, 2130969669, 2130969811, 2130969815, 2130969816,
            2130969817, 2130969818, 2130969819, 2130969820, 2130969822, 2130969823
    };
    public static final int[] ATTRS_f9 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666
    };
    /**
     * Holds 12 ids. See ATTRS_w2 for the one-slot shift between the two arrays.
     */
    public static final int[] ATTRS_o9 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969851
    };

    public static final int[] ATTRS_p9 = {
            16842960, 2130968655, 2130968898, 2130968899, 2130969007, 2130969235, 2130969447, 2130969498,
            2130969638, 2130969852, 2130969854
    };

    public static final int[] ATTRS_q9 = {
            2130968902, 2130969552, 2130969553, 2130969554, 2130969555
    };
    public static final int[] ATTRS_r9 = {
            16842752, 16842970, 2130969483, 2130969486, 2130969785
    };
    public static final int[] ATTRS_s9 = {
            16842964, 2130968666, 2130968667
    };
    /**
     * Holds one id, 16842948. The same id sits at index 0 of ATTRS_T1, ATTRS_U1, ATTRS_W1,
     * ATTRS_B2 and ATTRS_V5, and at index 1 of ATTRS_C2.
     */
    public static final int[] ATTRS_t9 = {
            16842948
    };

    /**
     * The last array, with three ids, so the valid indexes are 0, 1 and 2. Any index constant of 3
     * or more, such as INDEX_j9 = 3, reads past its end.
     */
    public static final int[] ATTRS_u9 = {
            16842960, 16842994, 16842995
    };


}
