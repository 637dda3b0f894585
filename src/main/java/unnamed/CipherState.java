/*
 * A final class with no methods, whose every field is a package-private int starting at zero. Code
 * anywhere in the package reads and rewrites these fields directly. Nothing here synchronizes or
 * resets them, so callers sharing one instance see each other's writes in the order the calls run.
 */
package unnamed;

/**
 * The shared words that the bitsliced round classes read and rewrite in place, one field per name they use.
 */
final class CipherState {
    /**
     * Each name is its own mutable word. There is no array or index, so code must name each field
     * it touches, and adding a field means adding a name to this list.
     */
    int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, aA, aB,
        aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY,
        aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av,
        aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR,
        bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo,
        bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, cA, cB, cC, cD, cE, cF, ca, cb, cc, cd, ce,
        cf, cg, ch, ci, cj, ck, cl, cm, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz, d, e, f, g, h,
        i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, x0, x1, x10, x100, x101, x102, x103, x104,
        x105, x106, x107, x108, x109, x11, x110, x111, x112, x113, x114, x115, x116, x117, x118,
        x119, x12, x120, x121, x122, x124, x125, x126, x127, x128, x129, x13, x130, x131, x132,
        x133, x134, x136, x137, x138, x139, x14, x140, x141, x142, x143, x144, x145, x146, x147,
        x148, x149, x15, x150, x151, x152, x153, x154, x155, x156, x157, x158, x159, x16, x160,
        x161, x162, x163, x164, x165, x166, x167, x168, x169, x17, x170, x171, x172, x173, x174,
        x175, x176, x177, x178, x179, x18, x180, x181, x182, x183, x184, x185, x186, x187, x188,
        x19, x2, x21, x22, x23, x24, x25, x26, x27, x29, x3, x30, x31, x32, x33, x34, x35, x36,
        x37, x38, x39, x4, x40, x41, x42, x43, x44, x45, x46, x47, x48, x50, x51, x52, x53, x54,
        x55, x56, x57, x58, x59, x6, x60, x61, x62, x63, x64, x65, x66, x67, x68, x69, x7, x70,
        x71, x72, x73, x74, x75, x76, x77, x78, x79, x8, x80, x81, x82, x83, x85, x86, x87, x88,
        x89, x9, x90, x91, x92, x93, x94, x95, x96, x97, x98, x99, y, z;
}
