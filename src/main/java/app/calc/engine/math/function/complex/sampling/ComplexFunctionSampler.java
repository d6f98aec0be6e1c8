package app.calc.engine.math.function.complex.sampling;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.engine.math.core.analysis.numeric.sampling.SampleResult;

// Recursive adaptive sampling that estimates a complex function over a segment,
// together with the flags and message it sets when sampling fails.
public class ComplexFunctionSampler {

	public volatile boolean ready;
	public boolean failed=false;
	public String message;

	public SampleResult sampleSegment(int a,int b,Complex from,Complex to,Complex estimate,double tolerance,int depth) {

		// 未就绪，中止采样
		if(!ready) return new SampleResult(2);

		// 左端点为无穷，认为其对结果的贡献可以忽略不计
		if(Double.isInfinite(from.re)) {
			SampleResult result=new SampleResult(1);
			result.setValue(new Complex(0.0));
			return result;
		}

		// 右端点为无穷时，取一个有限点代替中点
		Complex mid;
		if(Double.isInfinite(to.re)) {
			// 左端点过大时放弃
			double c=Math.abs(from.re);
			// Written as a negated test so that a NaN left endpoint is also rejected, along with
			// magnitudes above 1e5.
			if(!(c<=1e5)) {
				SampleResult result=new SampleResult(-1);
				result.setValue(new Complex(0.0));
				return result;
			}
			double d=2*c;
			// When d is at least 1 it is scaled linearly, otherwise exp is used. For example,
			// c=0.25 gives d=0.5 and exp(0.5)≈1.65.
			if(!(d<1)) d=7.3890560989306495*c;
			else d=Math.exp(d);
			// The substitute point takes the sign of the infinite endpoint and keeps the imaginary
			// part of the lower end, from.
			double e=to.re>0?d:-d;
			mid=new Complex(e,from.im);
		} else {
			mid=new Complex((from.re+to.re)/2,(from.im+to.im)/2);
		}

		Complex leftValue=evaluate(a,b,from,mid);
		Complex rightValue=evaluate(a,b,mid,to);
		Complex sum=new Complex(0);

		if(!leftValue.isNaN()) sum=Complex.add(sum,leftValue);
		if(!rightValue.isNaN()) sum=Complex.add(sum,rightValue);

		// 精度：estimate 与 sum 之差同 sum 之比的模小于 200*tolerance 时接受
		Complex relativeDiff=Complex.div(Complex.sub(estimate,sum),sum);
		if(relativeDiff.isFinite()&&relativeDiff.abs().re<200*tolerance) return new SampleResult(sum);

		// 递归深度达到上限，停止采样
		if(depth>=20) {
			SampleResult result=new SampleResult(sum);
			// The failed flag means only the first segment to hit the depth limit gets the
			// message.
			if(!failed&&relativeDiff.abs().re>1000*tolerance) {
				failed=true;
				result.setMessage("\u67d0\u4e9b\u60c5\u51b5\u4e0b\u51fd\u6570\u5931\u6548");
			}
			return result;
		}

		depth=depth+1;
		// Each recursion level quarters the tolerance.
		double subTolerance=tolerance/4;

		SampleResult leftPart=sampleSegment(a,b,from,mid,leftValue,subTolerance,depth);
		if(leftPart.isError()) return leftPart;
		SampleResult rightPart=sampleSegment(a,b,mid,to,rightValue,subTolerance,depth);
		if(rightPart.isError()) return rightPart;
		Complex total=Complex.add(leftPart.value,rightPart.value);

		// 子段的提示信息随结果返回
		SampleResult result=new SampleResult(total);
		result.setMessage(leftPart.message!=null?leftPart.message:rightPart.message);
		return result;
	}

	// the parser that evaluates spans of expression
	public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

	// Integral of the span over the segment between the ends from and to, by one 15-point quadrature.
	public Complex evaluate(int a,int b,Complex from,Complex to) {
		app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler sampler=new app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler();
		sampler.active=ready;
		sampler.parser=parser;
		return sampler.integrate(a,b,from,to);
	}
}
