package edu.uci.marathon;

/** A class containing all needed special functions */
class SpecFunctions 
{
    /** Coefficients of the series approximation of ln(Gamma) */
    private final static double coefficients[] = { 76.18009172947146,
                                                  -86.50532032941678,
                                                   24.01409824083091,
                                                   -1.231739572450155,
                                                    0.001208650973866179,
                                                   -0.000005395239384953  };
    
    // Computes ln(Gamma(x)) for x > 0
    static double lnGamma(double xx)
    {
        double x = xx;
        double y = xx;
        double tmp = x + 5.5;
        tmp -= (x + 0.5) * Math.log(tmp);
        double ser = 1.000000000190015;
        for (int j = 0; j < 6; j++)
            ser += coefficients[j] / ++y;
        return -tmp + Math.log(2.5066282746310007 * ser / x);
    }
    
    //////////////////////////////////////////////////////////////////////
    // Routines for the Incomplete gamma Function.
    //////////////////////////////////////////////////////////////////////
    
    private final static int MAX_ITERATIONS = 100;
    private final static double EPS = 3.0e-9;
    private final static double DBMIN  = 1.0e-100;

    // Computes P(x) by series expansion, for x > 0 and a > 0
    static double gSeries(double a, double x)
    {
        double gamman = 0.0;
        double lngamma = SpecFunctions.lnGamma(a);

        if (x < 0.0){
            System.out.println("Error: Argument of gSeries is negative.");
            return 0.0;
        }

        double sum =1.0/a;
        double incr = sum;
        double apn = a;
        for (int n = 1; n < MAX_ITERATIONS; n++){
            ++apn;
            incr *= x/apn;
            sum += incr;
            if (Math.abs(incr) < Math.abs(sum) * EPS){
                gamman = sum * Math.exp(-x + a*Math.log(x) - lngamma);
                return gamman;
            }
        }
        System.out.println("gSeries did not converge");
        return sum * Math.exp(-x + a*Math.log(x) - lngamma);
    }

    // Computes Q(x) by continued fraction 
    static double gContFr(double a, double x)
    {
        // Returns incomplete gamma function Q(x) evaluated by 
        // its continued fraction representation
        double gln = SpecFunctions.lnGamma(a);
        
        double b = x + 1.0 - a;
        double c = 1.0/DBMIN;
        double h = 1.0/b;
        double d = h, del, an;
        for (int i = 1; i <= MAX_ITERATIONS; i++){
            an = -i * (i-a);
            b += 2.0;
            d = an * d + b;
            if (Math.abs(d) < DBMIN)
                d = DBMIN;
            c = b + an / c;
            if (Math.abs(c) < DBMIN)
                c = DBMIN;
            d = 1.0 / d;
            del = d * c;
            h *= del;
            if (Math.abs(del - 1.0) < EPS)
                return Math.exp(-x + a*Math.log(x) - gln ) * h;
        }
        System.out.println("gContFr did not converge, a = " + a + ", x = " + x);
        return Math.exp(-x + a*Math.log(x) - gln ) * h;
    }

    // Incomplete gamma function P(x)
    static double gammaP(double a, double x)
    {
        if (x < 0.0  || a <= 0.0 ) {
            System.out.println("Invalid arguments in function gammaP");
            return 0.0;
        }
        else if (x < (a+1.0))
            return SpecFunctions.gSeries(a,x);
        else
            return 1.0 - SpecFunctions.gContFr(a,x);
    }

    // Incomplete gamma function Q(x)
    static double gammaQ(double a, double x)
    {
        if (x < 0.0  || a <= 0.0 ) {
            System.out.println("Invalid arguments in function gammaP");
            return 0.0;
        }
        else if (x < (a+1.0))
            return 1.0 - SpecFunctions.gSeries(a,x);
        else
            return SpecFunctions.gContFr(a,x);
    }

    // Chi Square probability Q - the probability that a chi square should exceed 
    // the value chi by chance.
    // dof stands for the number of degrees of freedom 
    static double chiSquareQ(int dof, double chi)
    {
        return (SpecFunctions.gammaQ(0.5*dof,0.5*chi));
    }
    
    // Computes erfc(x) expressed via the gamma function
    static double erfc(double x)
    {             
        if (x > 30)
            return 0;
        else if (x < -30){
            return 2.0;
        }
            else if (x < 0)
                return 1+SpecFunctions.gammaP(0.5, x*x);
            else            
                return SpecFunctions.gammaQ(0.5, x*x);
    }
    
    /** Another useful function - calculates the binomial coefficient*/
    static double binomialCoeff(int N, int k)
    {
        if (k >= N)
            return 1.0;

        double result = 1.0;
        int numerator = k + 1;
        int denominator = 1;
        while ((numerator <= N) || (denominator <= (N - k))) {
            if (numerator <= N)
                result *= numerator++;

            if (denominator <= (N - k))
                result /= denominator++;
        }
        return result;
    }
}
